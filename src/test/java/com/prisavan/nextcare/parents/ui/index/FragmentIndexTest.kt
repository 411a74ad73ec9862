/*
 * Robolectric tests of the home tab in ActivityMain: the demo before any kid exists, the care
 * dashboard after a kid is added, the error block and its retry, the kid picker and its six-kid
 * limit, cards fed odd data or a failed request, and the refresh timer's life. Tests drive the
 * page by clicks, IndexKit.swipeRefresh and main-looper idling, and work out clock-dependent texts
 * from the current time; the @After method stops the server.
 */
package com.prisavan.nextcare.parents.ui.index

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps2d.MapView
import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.ui.ActivityMain
import com.prisavan.nextcare.parents.ui.index.IndexKit.shown
import com.prisavan.nextcare.parents.ui.index.IndexKit.text
import com.prisavan.nextcare.parents.ui.kids.ActivityKidsRegister
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FragmentIndexTest {

    /**
     * Read fresh on each use; nextStartedActivity removes the intent it returns, so each started
     * screen can be checked only once.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun stop() = StandInFixture.stopServer()

    @Test
    fun j6DemoThenCareDashboardRefreshAndRetry() {
        val account = IndexKit.start()
        val main = IndexKit.openHome()
        assertEquals("绑定孩子手机，用心守护TA。", text(main, R.id.txt_tips))
        assertEquals("去绑定", text(main, R.id.btn_action))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.block_kids_info_demo).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.block_care_demo).visibility)
        assertTrue(shown(main.findViewById(R.id.block_panel)).containsAll(listOf("良好", "82", "01:30:00", "18次")))
        main.findViewById<View>(R.id.btn_action).performClick()
        assertEquals(ActivityKidsRegister::class.java.name, app.nextStartedActivity.component!!.className)

        // The open home does not pick up the new kid by itself; the refresh reloads it and
        // waitPage waits for the panel again.
        StandInFixture.addKid(account, "小明", true)
        IndexKit.swipeRefresh(main)
        IndexKit.waitPage(main)
        // Zero-padded HH:mm strings compare in time order, so string comparison picks the period:
        // at 07:15 the first branch applies, at exactly 08:30 it fails and the second applies, and
        // at 22:00 only else matches, repeating the first entry.
        val now = SimpleDateFormat("HH:mm").format(Date())
        val mode = when {
            now < "08:30" -> listOf("锁屏模式", "21:45-08:30")
            now < "20:10" -> listOf("学习模式", "08:30-20:10")
            now < "21:45" -> listOf("娱乐模式", "20:10-21:45")
            else -> listOf("锁屏模式", "21:45-08:30")
        }
        assertEquals(listOf("小明") + mode, listOf(R.id.txt_kids_name_data, R.id.txt_care_mode_data, R.id.txt_care_time_data).map { text(main, it) })
        // Hour without a leading zero, as IndexKit.dataFile fills %HOUR%, so the busiest-hour text
        // names the current hour.
        val hour = SimpleDateFormat("H").format(Date())
        assertTrue(shown(main.findViewById(R.id.block_panel)).containsAll(listOf("良好", "85", "上海市人民广场", "人民广场附近",
            "01:00:00", "6次", "打开最多记录4次/${hour}点", "打开了 儿童词典", "儿童词典", "40分钟", "动画乐园", "20分钟")))
        val map = main.findViewById<MapView>(R.id.map_kids_location_care).map
        assertEquals(31.2304, map.cameraPosition.target.latitude, 1e-4)
        // Longitudes are rounded to four decimals so the single marker compares exactly with
        // 121.4737.
        assertEquals(listOf(121.4737), map.mapScreenMarkers.map { Math.round(it.position.longitude * 1e4) / 1e4 })
        // One child in the care block; this is checked again after the retry, so a reload must not
        // add a second.
        assertEquals(1, main.findViewById<ViewGroup>(R.id.block_care).childCount)
        assertEquals(View.GONE, main.findViewById<View>(R.id.block_tips_bar).visibility)

        // With the server down the refresh fails; idleUntil waits for the error block, and the
        // panel must be hidden with it.
        StandInFixture.stopServer()
        IndexKit.swipeRefresh(main)
        StandInFixture.idleUntil("exception block") { main.findViewById<View>(R.id.block_exception).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.block_panel).visibility)
        // A new server, login and kid are set up before the retry, which a click on the error
        // block starts.
        StandInFixture.startServer(IndexKit.dataFile())
        StandInFixture.addKid(StandInFixture.login(), "小明", true)
        main.findViewById<View>(R.id.block_exception).performClick()
        IndexKit.waitPage(main)
        assertEquals(View.GONE, main.findViewById<View>(R.id.block_exception).visibility)
        assertEquals("小明", text(main, R.id.txt_kids_name_data))
        assertEquals(1, main.findViewById<ViewGroup>(R.id.block_care).childCount)
    }

    @Test
    fun j7PickerSwitchesKidAndAddsUpToSix() {
        // The first kid is bound, the second not; updateCurrentKidsInfo makes the first current
        // before the home opens.
        val account = IndexKit.start()
        val first = StandInFixture.addKid(account, "小明", true)
        StandInFixture.addKid(account, "小红", false)
        AccountBiz.updateCurrentKidsInfo(first)
        val main = IndexKit.openHome()

        main.findViewById<View>(R.id.block_kids_picker_care).performClick()
        val popup = app.latestPopupWindow
        val list = popup.contentView.findViewById<ViewGroup>(R.id.block_kids_list)
        assertEquals(2, list.childCount)
        assertTrue(shown(list.getChildAt(0)).containsAll(listOf("小明", "HUAWEI P40", "已绑定")))
        assertEquals(listOf("小红", "未绑定"), shown(list.getChildAt(1)))
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.image_kids_selected).visibility)
        // Choosing the second kid closes the popup and stores its bind id and status at once; the
        // kid added second gets BIND0002.
        list.getChildAt(1).performClick()
        assertFalse(popup.isShowing)
        assertEquals("BIND0002", SharedP.getString(SharedPSetting.CUR_BIND_ID))
        assertEquals("WAIT_BIND", SharedP.getString(SharedPSetting.CUR_KIDS_STATUS))
        // Two seconds of looper time let delayed work from the switch run before waiting for the
        // reloaded page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        IndexKit.waitPage(main)
        assertEquals("小红", text(main, R.id.txt_kids_name_bind))
        assertTrue(shown(main.findViewById(R.id.block_kids_rating)).containsAll(listOf("一般", "60")))
        assertEquals("去绑定", text(main, R.id.btn_action))

        main.findViewById<View>(R.id.block_kids_picker_bind).performClick()
        app.latestPopupWindow.contentView.findViewById<View>(R.id.block_kids_add).performClick()
        assertEquals(ActivityKidsRegister::class.java.name, app.nextStartedActivity.component!!.className)

        // Four more kids make six; turning the flag ON, which start() set OFF, and idling two
        // seconds lets the home reload the list.
        repeat(4) { StandInFixture.addKid(account, "孩子$it", false) }
        AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX = "ON"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        IndexKit.waitPage(main)
        main.findViewById<View>(R.id.block_kids_picker_bind).performClick()
        val full = app.latestPopupWindow.contentView
        assertEquals(6, full.findViewById<ViewGroup>(R.id.block_kids_list).childCount)
        // At six kids the add row's text becomes the limit notice, and tapping it starts nothing.
        assertEquals("最多守护6个孩子哦", shown(full.findViewById(R.id.txt_kids_add)).single())
        full.findViewById<View>(R.id.block_kids_add).performClick()
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun careCardsBearALateHourMissingDataAndAFailedScoreRequest() {
        IndexKit.start()
        val hour = SimpleDateFormat("H").format(Date()).toInt()
        fun chartEntry(h: Int) = "{\"time_h1\": \"$h\", \"screen_unlock_times\": \"4\"}"
        // Moves the busiest-unlock entry one hour later: at 14:xx it rewrites "14" to "15", and
        // the card must then name 15; chartEntry must match the file's text exactly or nothing is
        // replaced.
        val late = IndexKit.dataFile().apply { writeText(readText().replace(chartEntry(hour), chartEntry(hour + 1))) }
        val day = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // Gives BIND0002, the second kid added, only a rating for today and no usage data.
        val bare = File.createTempFile("bare", ".json").apply {
            deleteOnExit()
            writeText("""{"BIND0002": {"days": {"$day": {"INDEX_A": {"kids_rating": {"rating": "BELOW", "rating_score": "60"}}}}}}""")
        }
        StandInFixture.startServer(late, bare)
        val account = StandInFixture.login()
        val first = StandInFixture.addKid(account, "小明", true)
        val second = StandInFixture.addKid(account, "小红", true)
        AccountBiz.updateCurrentKidsInfo(first)
        val main = IndexKit.openHome()
        assertTrue(shown(main.findViewById(R.id.block_device_unlock_times)).containsAll(listOf("6次", "打开最多记录4次/${hour + 1}点")))

        AccountBiz.updateCurrentKidsInfo(second)
        IndexKit.swipeRefresh(main)
        IndexKit.waitPage(main)
        // Without usage data the rating still shows and the device use card shows its blank view.
        assertTrue(shown(main.findViewById(R.id.block_kids_rating)).contains("60"))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.dashboard_device_take_times_blank).visibility)

        // After the refresh with BIND9999 the error block appears and the loading view must be
        // gone.
        SharedP.setValue(SharedPSetting.CUR_BIND_ID, "BIND9999")
        IndexKit.swipeRefresh(main)
        StandInFixture.idleUntil("exception block") { main.findViewById<View>(R.id.block_exception).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.load_waiting).visibility)
    }

    @Test
    fun timerRunsOneChainPerViewAndNoneOnceTheViewIsGone() {
        IndexKit.start()
        // Built through a controller, unlike openHome, so the test can pause, stop and destroy it.
        val controller = Robolectric.buildActivity(ActivityMain::class.java).setup()
        val main = controller.get().also { IndexKit.waitPage(it) }
        main.findViewById<View>(R.id.tab_profile).performClick()
        main.findViewById<View>(R.id.tab_index).performClick()
        IndexKit.waitPage(main)
        fun cycles() = ShadowLog.getLogsForTag("FRAGMENT_INDEX").count { it.msg.contains("COUNT_REFRESH_FRAGMENT_INDEX-30-TIMER") }
        // Forty seconds of looper time yield one logged cycle, even after leaving the tab and
        // coming back; a second chain would log a second line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        assertEquals(1, cycles())
        controller.pause().stop().destroy()
        // After destroy the count stays at one, so no chain outlives the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        assertEquals(1, cycles())
    }
}
