/*
 * Robolectric test of the one-tap login screen, which receives the number in the PHONE_NO extra.
 * The server holds an account with an unbound kid, and the local settings are cleared. The test
 * checks the masked number and that tapping without the policy box ticked only shows a toast. It
 * then checks that a ticked tap opens ActivityMain and stores the account and kid, and that the
 * link leads to the SMS-code login.
 */
package com.prisavan.nextcare.parents.ui.register

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.ui.ActivityMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActivityRegisterDirectlyTest {

    @Before fun start() { StandInFixture.startServer() }
    @After fun stop() = StandInFixture.stopServer()

    @Test
    fun simNumberLogsInWithOneTapAndCanBeChanged() {
        val kid = StandInFixture.addKid(StandInFixture.login("13500000000"), "小红", bound = false)
        SharedP.clearAll()
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityRegisterDirectly::class.java).putExtra("PHONE_NO", "13500000000")
        val screen = Robolectric.buildActivity(ActivityRegisterDirectly::class.java, intent).setup().get()
        // Masking keeps the first three and the last four digits, so 13500000000 shows as
        // 135****0000.
        assertEquals("135****0000", screen.findViewById<TextView>(R.id.txt_phone_no).text.toString())

        screen.findViewById<TextView>(R.id.btn_register).performClick()
        assertEquals("请勾选同意-探亲隐私权限与用户协议", ShadowToast.getTextOfLatestToast())
        // There is no log at all under PR_MOBILE, so the refused tap sent nothing.
        assertEquals(0, ShadowLog.getLogsForTag("PR_MOBILE").size)

        screen.findViewById<CheckBox>(R.id.check_policy).isChecked = true
        screen.findViewById<TextView>(R.id.btn_register).performClick()
        StandInFixture.idleUntil("ActivityMain") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(ActivityMain::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("13500000000", SharedP.getString(SharedPSetting.ACCOUNT_MOBILE))
        assertEquals(kid.bindID, SharedP.getString(SharedPSetting.CUR_BIND_ID))
        // The kid was added unbound, so its status is stored as WAIT_BIND.
        assertEquals("WAIT_BIND", SharedP.getString(SharedPSetting.CUR_KIDS_STATUS))

        screen.findViewById<TextView>(R.id.link_change_register).performClick()
        assertEquals(ActivityRegisterByPhoneNo::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
