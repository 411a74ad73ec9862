/*
 * Walks the splash screen's first-run flow. Disagreeing with the policy popup stores NO and closes
 * the screen. Agreeing stores YES, stores the permission answer and routes on: to phone
 * registration, to direct registration with the SIM's number, or to the main screen when an
 * account is stored. It also checks that resuming after agreeing starts no second screen and that
 * the policy link opens the policy page. SharedP is cleared before each test and permissions are
 * granted up front.
 */
package com.prisavan.nextcare.parents.ui

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.ui.register.ActivityPolicy
import com.prisavan.nextcare.parents.ui.register.ActivityRegisterByPhoneNo
import com.prisavan.nextcare.parents.ui.register.ActivityRegisterDirectly
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivitySplashTest {

    private val app get() = RuntimeEnvironment.getApplication() as Application

    @Before
    fun clean() {
        SharedP.clearAll()
        // These permissions are granted in advance so that the permission request completes as
        // GRANTED without a dialog.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET, Manifest.permission.VIBRATE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.DISABLE_KEYGUARD, Manifest.permission.CAMERA)
    }

    /**
     * The policy popup is the latest popup window the app has shown; its buttons and text are read
     * from its content view.
     */
    private fun policyButton(id: Int): TextView =
        shadowOf(app).latestPopupWindow!!.contentView.findViewById(id)

    /** AndPermission answers through an AsyncTask: idle until the splash has moved on. */
    private fun waitForNextActivity(splash: ActivitySplash) = shadowOf(splash).let { shadow ->
        val deadline = System.currentTimeMillis() + 10_000
        // Waits for the splash to finish, since it starts the next screen once the permission
        // answer comes back; if the deadline passes first, the started intent is read anyway.
        while (!splash.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadow.nextStartedActivity
    }

    @Test
    fun disagreeStoresNoAndCloses() {
        // Window focus is signalled before the popup is looked up, as in every test here.
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().windowFocusChanged(true).get()
        policyButton(R.id.btn_disagree).performClick()
        assertEquals("NO", SharedP.getString("USER_POLICY"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun agreeStoresYesAndRoutesByLoginAndSimNumber() {
        var splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().windowFocusChanged(true).get()
        policyButton(R.id.btn_agree).performClick()
        assertEquals("YES", SharedP.getString("USER_POLICY"))
        // With no account and no SIM number, the route is registration by phone number.
        assertEquals(ActivityRegisterByPhoneNo::class.java.name, waitForNextActivity(splash).component!!.className)
        assertEquals("GRANTED", SharedP.getString("USES_PERMISSION"))

        val telephony = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The line number carries a +86 country prefix, which the splash strips before passing the
        // number on as PHONE_NO.
        shadowOf(telephony).setLine1Number("+8613512345678")
        // This launch has no agree click, so the YES stored above is what lets the splash go on to
        // routing.
        splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().windowFocusChanged(true).get()
        val direct = waitForNextActivity(splash)
        assertEquals(ActivityRegisterDirectly::class.java.name, direct.component!!.className)
        assertEquals("13512345678", direct.getStringExtra("PHONE_NO"))

        // A stored account id outranks the SIM number and sends the user to the main screen.
        SharedP.setValue(SharedPSetting.ACCOUNT_ID, "ACC0001")
        splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().windowFocusChanged(true).get()
        assertEquals(ActivityMain::class.java.name, waitForNextActivity(splash).component!!.className)
    }

    @Test
    fun agreeThenResumeStartsTheNextScreenOnce() {
        val controller = Robolectric.buildActivity(ActivitySplash::class.java).setup().windowFocusChanged(true)
        policyButton(R.id.btn_agree).performClick()
        // Pausing and resuming right after agreeing must not lead to a second start of the next
        // screen.
        controller.pause().resume()
        assertEquals(ActivityRegisterByPhoneNo::class.java.name, waitForNextActivity(controller.get()).component!!.className)
        // Waits for the permission answer to be stored, so that any second start it could cause is
        // already queued before the null check.
        StandInFixture.idleUntil("permission answer") { SharedP.getString("USES_PERMISSION") == "GRANTED" }
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun policyLinkOpensPolicyPage() {
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().windowFocusChanged(true).get()
        val text = policyButton(R.id.txt_content).text as Spanned
        // The first clickable span in the popup text is the policy link, and clicking it starts
        // ActivityPolicy.
        text.getSpans(0, text.length, ClickableSpan::class.java)[0].onClick(splash.window.decorView)
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(ActivityPolicy::class.java.name, intent.component!!.className)

        // The policy page is launched with the intent the splash produced, so anything it reads
        // from that intent comes from the splash.
        val policy = Robolectric.buildActivity(ActivityPolicy::class.java, intent).setup().get()
        assertEquals("探亲家长端隐私权限与用户协议", policy.findViewById<TextView>(R.id.txt_navigation_title).text.toString())
        assertEquals("https://resource.policy-site.example/agreement",
            shadowOf(policy.findViewById<WebView>(R.id.webview_policy)).lastLoadedUrl)
    }
}
