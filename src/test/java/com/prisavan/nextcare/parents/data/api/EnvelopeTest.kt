package com.prisavan.nextcare.parents.data.api

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.alibaba.fastjson.JSON
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.data.api.http.exception.ResponseException
import com.prisavan.nextcare.parents.data.api.http.rxjava.async
import com.prisavan.nextcare.parents.data.api.http.rxjava.disposableOnDestroy
import com.prisavan.nextcare.parents.data.api.request.ApiPGDParentsInfoRequest
import com.prisavan.nextcare.parents.data.api.request.ApiPRMobileRequest
import com.prisavan.nextcare.parents.data.api.request.ApiPRMobileRequestParms
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import io.reactivex.observers.TestObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EnvelopeTest {

    @After fun stop() = StandInFixture.stopServer()

    private val api: ApiNextcare get() = GlobalContext.get().get()

    /**
     * Builds the mobile-registration call. Passing sign replaces the computed signature so that
     * the server's check can be made to fail.
     */
    private fun prMobile(mobile: String, sign: String? = null) =
        with(ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(ApiPRMobileRequest("MOBILE", ApiPRMobileRequestParms(mobile))))) {
            api.prMobile(client_code, version, sign_type, timestamp, sign ?: this.sign, biz_content).async()
        }

    /**
     * Waits until the observer has received either a value or an error, and fails after the
     * fixture's timeout.
     */
    private fun <T> TestObserver<T>.settled() = also { StandInFixture.idleUntil("reply") { valueCount() + errorCount() > 0 } }

    /**
     * Requires exactly one error, of type ResponseException, and returns its message.
     */
    private fun TestObserver<*>.failure() = errors().single().let { assertTrue("$it", it is ResponseException); (it as ResponseException).errorMessage }

    @Test
    fun statusZeroGivesThePayloadAndEveryFailureAResponseException() {
        StandInFixture.startServer()
        assertEquals("ACC0001", prMobile("13812345678").test().settled().values().single().account_id)
        assertEquals("sign error", prMobile("13812345678", sign = "BAD").test().settled().failure())
        StandInFixture.stopServer()
        // With the server gone the connection fails, and that failure is still wrapped as a
        // ResponseException with a non-empty message.
        assertTrue(prMobile("13812345678").test().settled().failure().isNotEmpty())
    }

    @Test
    fun parentsInfoRequestSendsTheCallersParameters() {
        val body = JSON.parseObject(JSON.toJSONString(ApiPGDParentsInfoRequest("ACC0001", "PARENTS_INFO", arrayListOf("nick_name"))))
        assertEquals(listOf("nick_name"), body.getJSONArray("data_parms"))
    }

    @Test
    fun subscriptionIsDisposedWhenTheOwnerIsDestroyed() {
        StandInFixture.startServer()
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle() = registry
        }
        var disposed = false
        // doOnDispose sits before disposableOnDestroy so that the flag records the disposal
        // triggered by the owner's destruction.
        val observer = prMobile("13812345678").doOnDispose { disposed = true }.disposableOnDestroy(owner).test()
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        assertTrue(disposed)
        // Gives a late reply time to arrive and be delivered on the main looper; the disposed
        // subscription must still see neither a value nor an error.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, observer.valueCount() + observer.errorCount())
    }
}
