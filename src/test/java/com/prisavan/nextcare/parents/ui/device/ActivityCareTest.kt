package com.prisavan.nextcare.parents.ui.device

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bruce.pickerview.LoopView
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.StandInFixture.idleUntil
import com.prisavan.nextcare.parents.biz.care.CareBiz
import com.prisavan.nextcare.parents.biz.care.LockDeviceData
import com.prisavan.nextcare.parents.data.api.ApiNextcare
import com.prisavan.nextcare.parents.data.api.request.ApiDGDAppSet2Request
import com.prisavan.nextcare.parents.data.api.request.ApiDGDCareSetRequest
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.text.SimpleDateFormat

/** J17-J20: the care screens of a bound kid against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ActivityCareTest {

    /**
     * Bind id of the kid added in start(); every direct API read uses it.
     */
    private lateinit var bind: String

    @Before
    fun start() {
        // The app list is keyed by BIND0001, the bind id the tests expect the first kid on a fresh
        // server to get. The third app's work mode is NO rather than ON or OFF.
        val data = File.createTempFile("care-apps", ".json").apply { deleteOnExit() }
        data.writeText("""{"BIND0001":{"apps":[
            {"package_name":"com.a.study","app_name":"学习通","work_mode":"ON","leisure_mode":"OFF"},
            {"package_name":"com.b.game","app_name":"游戏","work_mode":"OFF","leisure_mode":"ON"},
            {"package_name":"com.c.camera","app_name":"相机","work_mode":"NO","leisure_mode":"ON"}]}}""")
        StandInFixture.startServer(data)
        // addKid also makes this kid current, and the current kid is what the screens under test
        // load.
        bind = StandInFixture.addKid(StandInFixture.login(), "小明", bound = true).bindID
    }

    @After
    fun stop() = StandInFixture.stopServer()

    private val api: ApiNextcare get() = GlobalContext.get().get()
    private fun req(body: Any) = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(body))
    /**
     * Reads the stored care settings straight from the server, bypassing the screen, so that saves
     * are checked where they end up.
     */
    private fun care() = with(req(ApiDGDCareSetRequest(bind, "CARE_SET", ArrayList()))) {
        api.dgdCareSet(client_code, version, sign_type, timestamp, sign, biz_content).blockingGet().response.data_set
    }
    private fun apps() = with(req(ApiDGDAppSet2Request(bind, "APPS_SET", ArrayList()))) {
        api.dgdAppSet(client_code, version, sign_type, timestamp, sign, biz_content).blockingGet().response.data_set
    }

    /** Clicks [view] and waits for the toast [tip]. */
    private fun clickAndWait(view: View, tip: String) {
        // Resetting first stops a matching toast left by an earlier step from ending the wait
        // early.
        ShadowToast.reset()
        view.performClick()
        idleUntil(tip) { ShadowToast.getTextOfLatestToast() == tip }
    }

    /**
     * The main block turning visible is taken as the sign that loading has finished.
     */
    private fun loaded(main: View) = idleUntil("page loaded") { main.visibility == View.VISIBLE }

    @Test
    fun j17TimeScheduleShowsModesAndSavesOrderedTimes() {
        val ctl = Robolectric.buildActivity(ActivityCareTime::class.java).setup()
        val a = ctl.get()
        val main = a.findViewById<View>(R.id.block_main_ui)
        loaded(main)
        // Two extra pause/resume rounds reload the screen; the row count below checks that
        // reloading adds no rows.
        repeat(2) { ctl.pause().resume(); loaded(main) }
        val rows = a.findViewById<LinearLayout>(R.id.block_mode_list)
        assertEquals(3, rows.childCount)
        assertEquals(listOf("学习模式", "娱乐模式", "锁屏模式"), (0..2).map { rows.getChildAt(it).findViewById<TextView>(R.id.txt_mode).text.toString() })
        // Each row's range label has the id 1000 plus its row index.
        assertEquals(listOf("08:30 — 20:10", "20:10 — 21:45", "21:45 — 08:30"), (0..2).map { rows.getChildAt(it).findViewById<TextView>(1000 + it).text.toString() })
        // Each row holds a grid of the apps enabled in that mode, or has no adapter at all.
        val grid = { i: Int -> rows.getChildAt(i).findViewById<GridView>(R.id.grid_app_list).adapter as AdapterCareTimeAppsList? }
        assertEquals(listOf("学习通"), (0 until grid(0)!!.count).map { grid(0)!!.getItem(it).app_name })
        // 相机 has work mode NO, so it appears only under leisure, where it is ON.
        assertEquals(listOf("游戏", "相机"), (0 until grid(1)!!.count).map { grid(1)!!.getItem(it).app_name })
        // The lock row gets no app grid.
        assertNull(grid(2))
        val now = SimpleDateFormat("HH:mm").format(System.currentTimeMillis())
        // Zero-padded HH:mm strings sort like times, so string comparison picks the mode: before
        // 08:30 or from 21:45 is lock (2), before 20:10 is work (0), and anything else is leisure
        // (1).
        val current = if (now < "08:30" || now >= "21:45") 2 else if (now < "20:10") 0 else 1
        assertEquals(listOf(current), (0..2).filter { rows.getChildAt(it).findViewById<View>(R.id.txt_mode_status).visibility == View.VISIBLE })

        // Opens the time picker behind a label, sets the time and confirms; the save starts when
        // the positive button is pressed.
        val pick = { label: Int, h: Int, m: Int ->
            a.findViewById<View>(label).performClick()
            val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
            dialog.updateTime(h, m)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        ShadowToast.reset()
        pick(R.id.txt_work_time_set_0, 7, 45)
        idleUntil("saved") { ShadowToast.getTextOfLatestToast() == "设置成功" }
        assertEquals("07:45", care().work_mode_time)
        // Changing the work start updates both the work range and the end of the lock range, since
        // lock runs up to the work start.
        assertEquals("07:45 — 20:10", a.findViewById<TextView>(1000).text.toString())
        assertEquals(" — 07:45", a.findViewById<TextView>(R.id.txt_lock_time_set_1).text.toString())

        // A lock time of 06:00 would fall before leisure, so the screen rejects it with the
        // ordering tip and the server keeps 21:45.
        pick(R.id.txt_lock_time_set_0, 6, 0)
        assertEquals("学习模式时间 < 娱乐模式时间 < 锁屏模式时间，符合模式时间点递增要求", ShadowToast.getTextOfLatestToast())
        assertEquals("21:45", care().lock_mode_time)
        ShadowToast.reset()
        pick(R.id.txt_leisure_time_set_0, 20, 30)  // the rejected lock time is not kept
        idleUntil("saved after a rejected pick") { ShadowToast.getTextOfLatestToast() == "设置成功" }
        assertEquals("20:30 21:45", care().let { "${it.leisure_mode_time} ${it.lock_mode_time}" })

        val leisure = a.findViewById<Switch>(R.id.switch_leisure)
        // Each click on the leisure switch flips it and saves: first from 1 to 0, then back to 1.
        clickAndWait(leisure, "设置成功")
        assertEquals(0, care().leisure_mode_switch)
        clickAndWait(leisure, "设置成功")
        assertEquals(1, care().leisure_mode_switch)
    }

    @Test
    fun j18AppModesSaveToAppSetEndpoint() {
        val a = Robolectric.buildActivity(ActivityCareApp::class.java).setup().get()
        loaded(a.findViewById(R.id.block_main_ui))
        val list = a.findViewById<LinearLayout>(R.id.block_app_list)
        assertEquals(5, list.childCount) // three rows and two dividers
        // Rows sit at even child indices, with the dividers between them.
        val row = { i: Int -> list.getChildAt(i * 2) as LinearLayout }
        assertEquals("学习通", (row(0).getChildAt(1) as TextView).text.toString())
        // Switch 1 is checked and switch 1001 is not, matching the first app's work ON and leisure
        // OFF.
        assertEquals(listOf(true, false), listOf(a.findViewById<Switch>(1).isChecked, a.findViewById<Switch>(1001).isChecked))
        // An app whose work mode is NO shows a dash placeholder instead of a work switch but still
        // has its leisure switch.
        assertEquals("——", (row(2).getChildAt(2) as TextView).text.toString())
        assertTrue(row(2).getChildAt(3) is Switch)
        val save = a.findViewById<TextView>(R.id.btn_save)
        // The save button's fill colour shows whether there are unsaved changes.
        val colour = { (save.background as GradientDrawable).color!!.defaultColor }
        val white = colour()

        a.findViewById<Switch>(1).performClick()
        // Any change turns the save button green, and a successful save restores the original
        // colour.
        assertEquals(0xFF43A047.toInt(), colour())
        clickAndWait(save, "设置成功")
        assertEquals(white, colour())
        // Only the first app's work mode changed; the other apps keep their seeded values,
        // including NO.
        assertEquals(listOf("OFF/OFF", "OFF/ON", "NO/ON"), apps().map { "${it.work_mode}/${it.leisure_mode}" })
    }

    @Test
    fun j19VisionSwitchesLockAndUnlock() {
        val a = Robolectric.buildActivity(ActivityCareVision::class.java).setup().get()
        loaded(a.findViewById(R.id.block_main_ui))
        // One click on each switch leaves both overused_lock_switch and darkness_switch at 0.
        clickAndWait(a.findViewById(R.id.switch_0), "设置成功")
        clickAndWait(a.findViewById(R.id.switch_1), "设置成功")
        assertEquals(listOf(0, 0), care().let { listOf(it.overused_lock_switch, it.darkness_switch) })

        val openPicker = {
            a.findViewById<View>(R.id.btn_lock_screen).performClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
        }
        var popup = openPicker()
        // The LoopView wraps a NumberPicker as its first child, and the default index displays 5
        // minutes.
        val picker = popup.findViewById<LoopView>(R.id.loop_list).getChildAt(0) as NumberPicker
        assertEquals("5分钟", picker.displayedValues[picker.value])
        picker.value = 3
        clickAndWait(popup.findViewById(R.id.btn_ok), "锁屏操作成功")
        assertEquals(10, StandInFixture.server!!.lock(bind)!!.first)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.block_lock_screen_close).visibility)
        // The countdown shows 00:10:00, or 00:09:5x if some seconds have already passed.
        assertTrue(a.findViewById<TextView>(R.id.txt_lock_screen_remain).text.matches(Regex("00:(10:00|09:5\\d)")))

        // Unlocking clears the server's lock for this bind and swaps back to the open block.
        clickAndWait(a.findViewById(R.id.btn_unlock_screen), "解锁操作成功")
        assertNull(StandInFixture.server!!.lock(bind))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.block_lock_screen_open).visibility)

        // With the server gone the lock request fails, a failure toast appears and the screen
        // stays in its unlocked state.
        StandInFixture.stopServer()
        popup = openPicker()
        clickAndWait(popup.findViewById(R.id.btn_ok), "锁屏操作失败，请稍后重试")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.block_lock_screen_open).visibility)
    }

    @Test
    fun j19VisionWithoutSavedSettingsStillOffersTheLock() {
        StandInFixture.stopServer()
        val noSettings = HttpServer.create(InetSocketAddress("127.0.0.1", 18089), 0).apply {
            createContext("/") { ex ->
                ex.requestBody.readBytes()
                val reply = """{"status":"0","message":"ok","sign":"","response":{"data_type":"CARE_SET","data_set_index":0}}""".toByteArray()
                ex.sendResponseHeaders(200, reply.size.toLong())
                ex.responseBody.use { it.write(reply) }
            }
            start()
        }
        try {
            val a = Robolectric.buildActivity(ActivityCareVision::class.java).setup().get()
            loaded(a.findViewById(R.id.block_main_ui))
            a.findViewById<View>(R.id.btn_lock_screen).performClick()
            // A shown popup is the check here: missing settings must not block the lock picker.
            assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
        } finally {
            noSettings.stop(0)
        }
    }

    @Test
    fun j19VisionCountdownTicksOnlyWhileTheScreenIsStarted() {
        // A lock that starts now with a length of 10 keeps the countdown running for the whole
        // test.
        CareBiz.updateLockDeviceData(LockDeviceData("ON", System.currentTimeMillis() / 1000, 10))
        val ctl = Robolectric.buildActivity(ActivityCareVision::class.java).setup()
        loaded(ctl.get().findViewById(R.id.block_main_ui))
        val remain = ctl.get().findViewById<TextView>(R.id.txt_lock_screen_remain)
        // Clears the label, advances the main looper by 3 s and returns whatever the ticks wrote
        // back, which is empty if none ran.
        val textAfterTicks = { remain.text = ""; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); remain.text.toString() }
        // Once the screen is stopped, no tick may rewrite the label.
        ctl.pause().stop()
        assertEquals("", textAfterTicks())
        ctl.restart().resume()
        assertFalse(textAfterTicks().isEmpty())
    }

    @Test
    fun careScreensStopLoadingWithATipWhenTheLoadFails() {
        // With no server every load fails, so each screen must show the failure tip and hide its
        // spinner.
        StandInFixture.stopServer()
        for (screen in listOf(ActivityCareTime::class.java, ActivityCareVision::class.java, ActivityCareSafe::class.java)) {
            ShadowToast.reset()
            val a = Robolectric.buildActivity(screen).setup().get()
            idleUntil("load failure tip") { ShadowToast.getTextOfLatestToast() == "加载失败，请稍后重试" }
            assertFalse(a.findViewById<View>(R.id.rotate_loading).isShown)
        }
    }

    @Test
    fun j20WalkSafetySwitchShowsAndSaves() {
        val a = Robolectric.buildActivity(ActivityCareSafe::class.java).setup().get()
        loaded(a.findViewById(R.id.block_main_ui))
        // The walk switch, id 1002, starts checked, and one click saves walk_lock_switch as 0.
        val walk = a.findViewById<Switch>(1002)
        assertTrue(walk.isChecked)
        clickAndWait(walk, "设置成功")
        assertEquals(0, care().walk_lock_switch)
    }
}
