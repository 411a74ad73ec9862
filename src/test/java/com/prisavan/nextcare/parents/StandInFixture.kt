package com.prisavan.nextcare.parents

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.prisavan.nextcare.standin.NextcareServer
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.biz.account.AccountInfo
import com.prisavan.nextcare.parents.biz.account.KidsInfo
import com.prisavan.nextcare.parents.data.api.ApiNextcare
import com.prisavan.nextcare.parents.data.api.request.ApiKBBindRequest
import com.prisavan.nextcare.parents.data.api.request.ApiKBBindRequestParms
import com.prisavan.nextcare.parents.data.api.request.ApiKRAddnewRequest
import com.prisavan.nextcare.parents.data.api.request.ApiKRAddnewRequestParms
import com.prisavan.nextcare.parents.data.api.request.ApiPGDKidsInfo2Request
import com.prisavan.nextcare.parents.data.api.request.ApiPGDKidsInfo2RequestParms
import com.prisavan.nextcare.parents.data.api.request.ApiPRMobileRequest
import com.prisavan.nextcare.parents.data.api.request.ApiPRMobileRequestParms
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2DSResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * What the server-backed tests share: the stand-in server on the app's configured port, a wait
 * that runs the main looper while replies come in, and a logged-in account with kids made
 * through the app's own API client.
 */
object StandInFixture {

    /**
     * Holds the running server so stopServer and tests can reach it; it is null whenever no server
     * runs.
     */
    var server: NextcareServer? = null

    fun startServer(vararg dataFiles: File): NextcareServer {
        // Stopping first means only one server is held at a time, and an earlier one is never left
        // running without a reference.
        stopServer()
        // Clearing the stored preferences means each server-backed test starts with no login or
        // current kid left over from another test.
        SharedP.clearAll()
        return NextcareServer(dataFiles = dataFiles.toList()).also { it.start(); server = it }
    }

    fun stopServer() {
        server?.stop()
        server = null
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from another thread). */
    fun idleUntil(what: String = "condition", condition: () -> Boolean) {
        // The 10-second deadline bounds the wait, so a reply that never arrives fails the assert
        // below instead of hanging.
        val deadline = System.currentTimeMillis() + 10_000
        // The looper idles once before the first check, so work already posted to the main thread
        // runs even when the condition already holds.
        shadowOf(Looper.getMainLooper()).idle()
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The condition is checked again after the loop, so one that turns true right at the
        // deadline still passes. A timeout message names what was awaited.
        assertTrue("timed out waiting for $what", condition())
    }

    /**
     * The client is looked up from the global Koin context on every use, never cached, so it
     * always matches the current context.
     */
    private val api: ApiNextcare get() = GlobalContext.get().get()

    /**
     * Every call sends the same version, sign type and client code; only the fastjson body passed
     * as biz_content differs.
     */
    private fun request(body: Any) = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(body))

    /** Registers the mobile number and stores the login as the app does after J3. */
    fun login(mobile: String = "13900001111"): String {
        val reply = with(request(ApiPRMobileRequest("MOBILE", ApiPRMobileRequestParms(mobile)))) {
            // blockingGet waits on the calling thread, so setup calls need no looper idling, and a
            // failed call throws here.
            api.prMobile(client_code, version, sign_type, timestamp, sign, biz_content).blockingGet().response
        }
        // The login is stored the way the app stores it, so screens built afterwards find this
        // account.
        AccountBiz.updateAccountInfo(AccountInfo(reply.account_id, reply.mobile, reply.nick_name, reply.account_status))
        return reply.account_id
    }

    /** Adds a kid (gender "0" boy, degree "1", relationship "0"), binds it if asked, and makes it current. */
    fun addKid(accountId: String, name: String, bound: Boolean): KidsInfo {
        val added = with(request(ApiKRAddnewRequest(accountId, "ADDNEW", ApiKRAddnewRequestParms(name, "0", "2015-03-07", "1", "0")))) {
            api.krAddnew(client_code, version, sign_type, timestamp, sign, biz_content).blockingGet().response
        }
        if (bound) {
            // The bind values are fixed and the reply is not read; only the server-side bind
            // matters.
            with(request(ApiKBBindRequest(added.bind_id, "BIND_REQUEST", ApiKBBindRequestParms("ACC", "SIGN", "HUAWEI P40")))) {
                api.kbBindRequest(client_code, version, sign_type, timestamp, sign, biz_content).blockingGet()
            }
        }
        // The status 10 maps to "BINDED" and 0 to "WAIT_BIND" (see DashboardRulesTest). Making the
        // kid current lets care screens load it.
        return KidsInfo(added.kids_id, added.bind_id, if (bound) 10 else 0, name).also { AccountBiz.updateCurrentKidsInfo(it) }
    }

    /** The account's kids as the server now stores them (pgdKidsInfo2). */
    fun kids(accountId: String): List<ApiPGDKidsInfo2DSResp> =
        with(request(ApiPGDKidsInfo2Request(accountId, "KIDS_INFO_2", ApiPGDKidsInfo2RequestParms("")))) {
            // The reply is taken from the server's store rather than the app's preferences.
            api.pgdKidsInfo2(client_code, version, sign_type, timestamp, sign, biz_content).blockingGet().response.data_set
        }
}
