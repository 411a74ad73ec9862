/*
 * Robolectric tests of binding by scanned code: the bind button starts the scanner for a result,
 * and the text returned under codedContent decides whether the current kid, or the kid named by a
 * BIND_ID extra, gets bound on the StandInFixture server. Each test logs in first and stops the
 * server after.
 */
package com.prisavan.nextcare.parents.ui.kids

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.view.View
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.ui.ActivityMain
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityKidsInstallTest {

    private var accountId = ""

    @Before
    fun start() {
        StandInFixture.startServer()
        accountId = StandInFixture.login()
    }

    @After
    fun stop() = StandInFixture.stopServer()

    /** Presses bind and hands the scanner's answer back to the install screen. */
    private fun scan(install: ActivityKidsInstall, resultCode: Int, text: String?) {
        // Clicks the screen's own bind button so the scanner intent checked is the one it starts,
        // then receiveResult delivers the answer as the scanner's result.
        install.findViewById<View>(R.id.btn_bind).performClick()
        val scanner = shadowOf(install).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scanner.intent.component!!.className)
        shadowOf(install).receiveResult(scanner.intent, resultCode, Intent().putExtra("codedContent", text))
    }

    @Test
    fun scanBindsTheCurrentKidAndGoesBackToMain() {
        StandInFixture.addKid(accountId, "乐乐", bound = false)
        val install = Robolectric.buildActivity(ActivityKidsInstall::class.java).setup().get()
        // The QR code image holds a bitmap as soon as the screen starts.
        assertNotNull((install.findViewById<ImageView>(R.id.image_qrcode).drawable as BitmapDrawable).bitmap)

        // A cancelled scan leaves the screen open and the kid unbound, locally and on the server.
        scan(install, Activity.RESULT_CANCELED, null)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(install.isFinishing)
        assertEquals("WAIT_BIND", SharedP.getString(SharedPSetting.CUR_KIDS_STATUS))
        assertEquals(0, StandInFixture.kids(accountId)[0].bind_status)

        // Three comma-separated fields inside braces are accepted: the screen finishes into
        // ActivityMain, the local status becomes BINDING and the server's bind_status 10.
        scan(install, Activity.RESULT_OK, "{SIGN1,ACC0001,DEVICE-UUID-1}")
        StandInFixture.idleUntil("bind reply") { install.isFinishing }
        assertEquals("BINDING", SharedP.getString(SharedPSetting.CUR_KIDS_STATUS))
        assertEquals(ActivityMain::class.java.name, shadowOf(install).nextStartedActivity.component!!.className)
        assertEquals(10, StandInFixture.kids(accountId)[0].bind_status)
    }

    @Test
    fun scanWithFewerThanThreeFieldsIsIgnored() {
        StandInFixture.addKid(accountId, "乐乐", bound = false)
        val install = Robolectric.buildActivity(ActivityKidsInstall::class.java).setup().get()
        // An empty text and one with two fields are both ignored, scanned one after the other on
        // the same screen.
        for (text in listOf("", "{SIGN1,ACC0001}")) scan(install, Activity.RESULT_OK, text)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(install.isFinishing)
        assertEquals(0, StandInFixture.kids(accountId)[0].bind_status)
    }

    @Test
    fun scannedTextGoesToTheDeviceFieldsOfTheKidNamedByBindId() {
        StandInFixture.addKid(accountId, "大毛", bound = false)
        StandInFixture.addKid(accountId, "二毛", bound = false)  // the current kid
        // BIND_ID names the first kid though the second is current, so the bind goes to BIND0001.
        val install = Robolectric.buildActivity(ActivityKidsInstall::class.java,
            Intent().putExtra("BIND_ID", "BIND0001")).setup().get()
        scan(install, Activity.RESULT_OK, "{QRSIGN-9,ACC0001,5F0C-UUID}")
        StandInFixture.idleUntil("bind reply") { install.isFinishing }

        val (first, second) = StandInFixture.kids(accountId)
        // The three scanned fields land in order in device_sys_id, device_id and device_info.
        assertEquals("BIND0001 10 QRSIGN-9 ACC0001 5F0C-UUID",
            with(first) { "$bind_id $bind_status $device_sys_id $device_id $device_info" })
        assertEquals(0, second.bind_status)
        // The current kid was not the one bound, so its local status stays WAIT_BIND.
        assertEquals("WAIT_BIND", SharedP.getString(SharedPSetting.CUR_KIDS_STATUS))
    }
}
