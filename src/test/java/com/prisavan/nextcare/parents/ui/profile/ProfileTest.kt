/*
 * Robolectric tests of the profile tab on the main screen, the account info screen, the about
 * screen and ActivityTest0. The tests drive the screens with clicks and dialog buttons. They check
 * the intents Robolectric records in place of started activities, and they poll with idleUntil
 * wherever work finishes later. The @After method stops the server in every test, including the
 * two that never start one.
 */
package com.prisavan.nextcare.parents.ui.profile

import android.content.Context
import android.telephony.TelephonyManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.app.AlertDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.StandInFixture.idleUntil
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.ui.ActivityMain
import com.prisavan.nextcare.parents.ui.kids.ActivityKidsInfo
import com.prisavan.nextcare.parents.ui.kids.ActivityKidsRegister
import com.prisavan.nextcare.parents.ui.register.ActivityPolicy
import com.prisavan.nextcare.parents.ui.register.ActivityRegisterByPhoneNo
import com.prisavan.nextcare.parents.ui.register.ActivityRegisterDirectly
import com.prisavan.nextcare.parents.ui.test.ActivityTest0
import com.victor.loading.rotate.RotateLoading
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @After
    fun stop() = StandInFixture.stopServer()

    /**
     * Collects, depth first, the text of every TextView reached through nested LinearLayouts. Any
     * other container, and everything inside it, adds nothing, so a row's labels are found only if
     * they sit in LinearLayouts.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is LinearLayout -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun meTabListsKidsAndOpensTheirScreens() {
        StandInFixture.startServer()
        val accountId = StandInFixture.login("13900002222")
        StandInFixture.addKid(accountId, "小明", bound = true)
        StandInFixture.addKid(accountId, "小红", bound = false)
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        main.findViewById<View>(R.id.tab_profile).performClick()
        val kidsList = { main.findViewById<LinearLayout>(R.id.block_kids_list) }
        // Three rows are expected: the two kids in the order they were added, then an entry that
        // opens ActivityKidsRegister.
        idleUntil("kids list") { kidsList()?.childCount == 3 }
        assertEquals(SharedP.getString(SharedPSetting.ACCOUNT_NICK_NAME), main.findViewById<TextView>(R.id.txt_nick_name).text.toString())
        // containsAll ignores extra texts and their order. The bound kid's row is also expected to
        // show the device name HUAWEI P40.
        assertTrue(texts(kidsList().getChildAt(0)).containsAll(listOf("小明", "已绑定", "HUAWEI P40")))
        assertTrue(texts(kidsList().getChildAt(1)).containsAll(listOf("小红", "未绑定")))

        // The second kid added, the unbound one, is expected to carry id KIDS0002.
        kidsList().getChildAt(1).performClick()
        val info = shadowOf(main).nextStartedActivity
        assertEquals(ActivityKidsInfo::class.java.name, info.component!!.className)
        assertEquals("KIDS0002", info.getStringExtra("KIDS_ID"))
        kidsList().getChildAt(2).performClick()
        assertEquals(ActivityKidsRegister::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.block_profile).performClick()
        assertEquals(ActivityAccountInfo::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.block_about_us).performClick()
        assertEquals(ActivityAboutus::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // a server failure shows the exception block; a tap retries
        StandInFixture.stopServer()
        // The block's view is fetched once and reused. It is expected to be VISIBLE once the load
        // started by this tap has failed.
        val exception = main.findViewById<View>(R.id.block_exception)
        exception.performClick()
        idleUntil("exception block") { exception.visibility == View.VISIBLE }
        // A new server is started and the same number logs in again. The retry is then expected to
        // hide the block and list a single row, the add-kid entry, since no kids were added on
        // this server.
        StandInFixture.startServer()
        StandInFixture.login("13900002222")
        exception.performClick()
        idleUntil("retry") { exception.visibility == View.GONE && kidsList().childCount == 1 }
    }

    @Test
    fun accountInfoRenamesAndLogsOut() {
        StandInFixture.startServer()
        StandInFixture.login("13900003333")
        val info = Robolectric.buildActivity(ActivityAccountInfo::class.java).setup().get()
        val nickName = info.findViewById<TextView>(R.id.txt_nick_name)
        idleUntil("account info") { info.findViewById<TextView>(R.id.txt_mobile_no).text.toString() == "13900003333" }
        assertEquals(SharedP.getString(SharedPSetting.ACCOUNT_NICK_NAME), nickName.text.toString())

        // Taps the nick name to open a MaterialDialog with an input field, types the name and
        // presses the positive button. The dialog is taken as the latest one Robolectric has
        // shown.
        fun rename(name: String) {
            nickName.performClick()
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            dialog.getInputField().setText(name)
            dialog.getActionButton(WhichButton.POSITIVE).performClick()
        }
        // A blank name goes through the dialog first. The checks that follow only confirm that the
        // later name, 小明爸爸, ends up on screen, in SharedP and on the server.
        rename("")
        rename("小明爸爸")
        idleUntil("new nick name") { nickName.text.toString() == "小明爸爸" }
        assertEquals("小明爸爸", SharedP.getString(SharedPSetting.ACCOUNT_NICK_NAME))
        // A new screen instance reads the name back. It is kept as again for the second logout
        // below.
        val again = Robolectric.buildActivity(ActivityAccountInfo::class.java).setup().get()
        idleUntil("stored on the server") { again.findViewById<TextView>(R.id.txt_nick_name).text.toString() == "小明爸爸" }

        // No phone number is available yet, so confirming logout finishes the screen, sets
        // ACCOUNT_ID to an empty string and opens the SMS-code login.
        info.findViewById<View>(R.id.block_3).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil("logout") { info.isFinishing }
        assertEquals("", SharedP.getString(SharedPSetting.ACCOUNT_ID))
        assertEquals(ActivityRegisterByPhoneNo::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)

        // Now the shadow telephony reports a line number and READ_PHONE_STATE is granted. The same
        // confirmation on the other screen then opens ActivityRegisterDirectly with 13900003333 in
        // PHONE_NO.
        val telephony = RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(telephony).setLine1Number("13900003333")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        again.findViewById<View>(R.id.block_3).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil("logout") { again.isFinishing }
        val direct = shadowOf(again).nextStartedActivity
        assertEquals(ActivityRegisterDirectly::class.java.name, direct.component!!.className)
        assertEquals("13900003333", direct.getStringExtra("PHONE_NO"))
    }

    @Test
    fun aboutUsShowsVersionAndOpensPolicy() {
        val about = Robolectric.buildActivity(ActivityAboutus::class.java).setup().get()
        assertEquals("探亲家长端 V1.2.0", about.findViewById<TextView>(R.id.txt_version).text.toString())
        about.findViewById<View>(R.id.block_1).performClick()
        assertEquals(ActivityPolicy::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)
    }

    @Test
    fun testScreenShowsItsSpinnerRunning() {
        val screen = Robolectric.buildActivity(ActivityTest0::class.java).setup().get()
        val spinner = screen.findViewById<RotateLoading>(R.id.rotate_loading)
        assertEquals(View.VISIBLE, spinner.visibility)
        // Reads the spinner's private started field by reflection. getDeclaredField throws
        // NoSuchFieldException, failing the test, if RotateLoading names the field otherwise.
        assertTrue(RotateLoading::class.java.getDeclaredField("started").apply { isAccessible = true }.getBoolean(spinner))
    }
}
