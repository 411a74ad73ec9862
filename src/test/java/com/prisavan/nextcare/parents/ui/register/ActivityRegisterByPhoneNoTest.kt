/*
 * Robolectric tests of the SMS-code login screen, each run against a fresh fixture server that is
 * started before the test and stopped after it. sendCode and logIn walk through the two steps,
 * reading the issued code back from the server. The tests check what a new number and a known
 * number store in SharedP, and that bad input only shows a toast. requests counts the logged
 * requests under a tag.
 */
package com.prisavan.nextcare.parents.ui.register

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.ui.ActivityMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActivityRegisterByPhoneNoTest {

    @Before fun start() { StandInFixture.startServer() }
    @After fun stop() = StandInFixture.stopServer()

    /**
     * Counts the log lines under a tag that start with ==REQUEST, taken as the number of requests
     * sent under that tag.
     */
    private fun requests(tag: String) = ShadowLog.getLogsForTag(tag).count { it.msg.startsWith("==REQUEST") }

    private fun ActivityRegisterByPhoneNo.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun ActivityRegisterByPhoneNo.tap(id: Int) = findViewById<TextView>(id).performClick()

    /** Types the number, asks for a code and waits until the screen has received it; returns the code. */
    private fun ActivityRegisterByPhoneNo.sendCode(mobile: String): String {
        type(R.id.txt_phone_no, mobile)
        tap(R.id.btn_send_code)
        StandInFixture.idleUntil("SMS reply") {
            ShadowLog.getLogsForTag("ACTIVITY_REGISTER_BY_PHONE_NO").any { it.msg == "==SMS_CODE received" }
        }
        // The code is read from the server, not from the screen. server!! throws if no server is
        // running.
        return StandInFixture.server!!.smsCode(mobile).toString()
    }

    private fun ActivityRegisterByPhoneNo.logIn(code: String): Intent {
        type(R.id.txt_code, code)
        findViewById<CheckBox>(R.id.check_policy).isChecked = true
        tap(R.id.btn_register)
        // peek leaves the recorded intent in place, so nextStartedActivity on the next line still
        // returns it.
        StandInFixture.idleUntil("ActivityMain") { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun newNumberLogsInWithTheSmsCode() {
        val screen = Robolectric.buildActivity(ActivityRegisterByPhoneNo::class.java).setup().get()
        val code = screen.sendCode("13812345678")
        val button = screen.findViewById<TextView>(R.id.btn_send_code)
        // After a send, the button is disabled and counts down in seconds. Its current text serves
        // as the failure message.
        assertFalse(button.isEnabled)
        assertTrue(button.text.toString(), button.text.endsWith("秒"))

        val main = screen.logIn(code)
        assertEquals(ActivityMain::class.java.name, main.component!!.className)
        assertTrue(screen.isFinishing)
        assertEquals("ACC0001", SharedP.getString(SharedPSetting.ACCOUNT_ID))
        assertEquals("13812345678", SharedP.getString(SharedPSetting.ACCOUNT_MOBILE))
        // The new number 13812345678 gets ACC0001 and a nick name of 家长 plus its last four digits,
        // 5678.
        assertEquals("家长5678", SharedP.getString(SharedPSetting.ACCOUNT_NICK_NAME))
        assertEquals("SIGN_UP", SharedP.getString(SharedPSetting.ACCOUNT_REGISTER_STATUS))
    }

    @Test
    fun knownNumberStoresItsKidBeforeTheMainScreen() {
        // The fixture creates the account and a bound kid on the server. clearAll then empties the
        // local settings, so the screen starts logged out.
        val kid = StandInFixture.addKid(StandInFixture.login("13812345678"), "小明", bound = true)
        SharedP.clearAll()

        val screen = Robolectric.buildActivity(ActivityRegisterByPhoneNo::class.java).setup().get()
        screen.logIn(screen.sendCode("13812345678"))
        assertEquals("SIGN_IN", SharedP.getString(SharedPSetting.ACCOUNT_REGISTER_STATUS))
        assertEquals(kid.bindID, SharedP.getString(SharedPSetting.CUR_BIND_ID))
        assertEquals(kid.kidsID, SharedP.getString(SharedPSetting.CUR_KIDS_ID))
        assertEquals("BINDED", SharedP.getString(SharedPSetting.CUR_KIDS_STATUS))
    }

    @Test
    fun invalidInputShowsItsTipAndSendsNothing() {
        val screen = Robolectric.buildActivity(ActivityRegisterByPhoneNo::class.java).setup().get()
        // A ten-digit number starting with 2 is refused before any SYSTEM_SMS request is sent, and
        // the button stays enabled.
        screen.type(R.id.txt_phone_no, "2381234567")
        screen.tap(R.id.btn_send_code)
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast())
        assertEquals(0, requests("SYSTEM_SMS"))
        assertTrue(screen.findViewById<TextView>(R.id.btn_send_code).isEnabled)

        // A well-formed number and code still count as an invalid code when no code was ever sent
        // for that number.
        screen.type(R.id.txt_phone_no, "13500000000")
        screen.type(R.id.txt_code, "1234")
        screen.findViewById<CheckBox>(R.id.check_policy).isChecked = true
        screen.tap(R.id.btn_register)
        assertEquals("请输入有效的验证码", ShadowToast.getTextOfLatestToast())

        val code = screen.sendCode("13812345678")
        // Each triple holds whether the policy box is ticked, the code typed and the expected
        // toast. An unticked box wins even with the right code. The wrong code is 1111 unless the
        // issued code is 1111, so it always differs from the real one.
        val tips = listOf(
            Triple(false, code, "请勾选同意-探亲隐私权限与用户协议"),
            Triple(true, "", "请输入验证码"),
            Triple(true, if (code == "1111") "2222" else "1111", "请输入有效的验证码"))
        for ((ticked, typed, tip) in tips) {
            screen.findViewById<CheckBox>(R.id.check_policy).isChecked = ticked
            screen.type(R.id.txt_code, typed)
            screen.tap(R.id.btn_register)
            assertEquals(tip, ShadowToast.getTextOfLatestToast())
        }
        // The right code entered under a different number, ending 679 instead of 678, is refused.
        screen.type(R.id.txt_phone_no, "13812345679")
        screen.type(R.id.txt_code, code)
        screen.tap(R.id.btn_register)
        assertEquals("请输入获取验证码的手机号", ShadowToast.getTextOfLatestToast())

        // None of these attempts reached PR_MOBILE or started an activity.
        assertEquals(0, requests("PR_MOBILE"))
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
