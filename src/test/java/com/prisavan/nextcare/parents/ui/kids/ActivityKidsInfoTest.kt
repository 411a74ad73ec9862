/*
 * Robolectric tests of the kid info screen, opened with a KIDS_ID extra, against the
 * StandInFixture server started before and stopped after each test. One follows a bound kid
 * through its details, an unbind confirmed in a dialog, and the bind button; the other binds the
 * kid through the API while the screen is open and checks the screen shows it after resume.
 */
package com.prisavan.nextcare.parents.ui.kids

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.prisavan.nextcare.parents.R
import com.alibaba.fastjson.JSON
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.data.api.ApiNextcare
import com.prisavan.nextcare.parents.data.api.request.ApiKBBindRequest
import com.prisavan.nextcare.parents.data.api.request.ApiKBBindRequestParms
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActivityKidsInfoTest {

    @Before
    fun start() {
        StandInFixture.startServer()
    }

    @After
    fun stop() = StandInFixture.stopServer()

    @Test
    fun boundKidShowsItsInfoUnbindsAfterConfirmAndThenOffersBind() {
        val accountId = StandInFixture.login()
        val kid = StandInFixture.addKid(accountId, "明明", bound = true)
        val info = Robolectric.buildActivity(ActivityKidsInfo::class.java, Intent().putExtra("KIDS_ID", kid.kidsID)).setup().get()
        fun text(id: Int) = info.findViewById<TextView>(id).text.toString()
        // A non-empty relation field is the sign the kid's reply has been drawn.
        StandInFixture.idleUntil("kid info") { text(R.id.txt_relation).isNotEmpty() }
        // Stored codes appear as words, followed by the bound device's name.
        assertEquals("明明 小帅哥 2015-03-07 一年级 爸爸 HUAWEI P40",
            listOf(R.id.txt_nick_name, R.id.txt_gender, R.id.txt_birthday, R.id.txt_degree, R.id.txt_relation, R.id.bind_device)
                .joinToString(" ") { text(it) })
        assertEquals(View.GONE, info.findViewById<View>(R.id.block_bind).visibility)

        info.findViewById<View>(R.id.btn_unbind).performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("解绑手机", shadowOf(confirm).title)
        // Confirming sends the unbind; the wait ends when the bind block appears, and the server
        // then holds bind_status 0.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandInFixture.idleUntil("unbind reply") { info.findViewById<View>(R.id.block_bind).visibility == View.VISIBLE }
        assertEquals("解绑请求中", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, info.findViewById<View>(R.id.block_unbind).visibility)
        assertEquals(0, StandInFixture.kids(accountId)[0].bind_status)

        info.findViewById<View>(R.id.btn_bind).performClick()
        val install = shadowOf(info).nextStartedActivity
        assertEquals(ActivityKidsInstall::class.java.name, install.component!!.className)
        // The install screen receives the kid's own bind id.
        assertEquals(kid.bindID, install.getStringExtra("BIND_ID"))

        // Opened again, the unbound kid comes from the server with the bind block only.
        val again = Robolectric.buildActivity(ActivityKidsInfo::class.java, Intent().putExtra("KIDS_ID", kid.kidsID)).setup().get()
        // A fresh screen loading the now unbound kid hides the unbind block, and its bind button
        // passes the same bind id.
        StandInFixture.idleUntil("kid info") { again.findViewById<View>(R.id.block_unbind).visibility == View.GONE }
        again.findViewById<View>(R.id.btn_bind).performClick()
        assertEquals(kid.bindID, shadowOf(again).nextStartedActivity.getStringExtra("BIND_ID"))
    }

    @Test
    fun kidBoundWhileTheScreenWasAwayShowsItsDeviceOnResume() {
        val kid = StandInFixture.addKid(StandInFixture.login(), "明明", bound = false)
        val ctl = Robolectric.buildActivity(ActivityKidsInfo::class.java, Intent().putExtra("KIDS_ID", kid.kidsID)).setup()
        val unbind = ctl.get().findViewById<View>(R.id.block_unbind)
        StandInFixture.idleUntil("kid info") { unbind.visibility == View.GONE }
        // Takes ApiNextcare from the Koin context and sends a bind request for the kid's bind id;
        // blockingGet waits for the reply so the server has changed before the resume.
        val api: ApiNextcare = GlobalContext.get().get()
        with(ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0",
                JSON.toJSONString(ApiKBBindRequest(kid.bindID, "BIND_REQUEST", ApiKBBindRequestParms("ACC", "SIGN", "HUAWEI P40"))))) {
            api.kbBindRequest(client_code, version, sign_type, timestamp, sign, biz_content).blockingGet()
        }
        // Only a pause and resume, with no new screen, must bring in the bound state.
        ctl.pause().resume()
        StandInFixture.idleUntil("bound kid on resume") { ctl.get().findViewById<View>(R.id.block_bind).visibility == View.GONE }
        // The view found before the bind is now shown.
        assertEquals(View.VISIBLE, unbind.visibility)
    }
}
