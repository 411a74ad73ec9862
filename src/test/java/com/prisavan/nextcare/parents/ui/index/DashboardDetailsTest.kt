/*
 * Robolectric tests that open each home-card detail screen through IndexKit.open and check what it
 * lists for today from the data file the StandInFixture server serves. Each test gets its home
 * from home(), and the @After method stops the server so no state crosses tests. The last test
 * reuses one home for all six screens after changing the current bind id.
 */
package com.prisavan.nextcare.parents.ui.index

import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps2d.MapView
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.ui.ActivityMain
import com.prisavan.nextcare.parents.ui.index.IndexKit.shown
import com.prisavan.nextcare.parents.ui.index.IndexKit.text
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J11-J16: each home card opens its detail screen, which lists the data file's entries for today. */
@RunWith(RobolectricTestRunner::class)
class DashboardDetailsTest {

    /**
     * Order matters: start() logs in and returns the account that addKid needs, and the kid must
     * exist before the home opens, or the home shows its demo cards.
     */
    private fun home(): ActivityMain {
        StandInFixture.addKid(IndexKit.start(), "小明", true)
        return IndexKit.openHome()
    }

    /**
     * Sizes the list to 480 by 1600 and lays it out so the adapter's rows become child views; only
     * rows that fit in that space are returned.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @After
    fun stop() = StandInFixture.stopServer()

    @Test
    fun j11AppRankingWithPercentages() {
        val screen = IndexKit.open(home(), R.id.block_app_take_times, ActivityDAATTList::class.java)
        val rows = rows(screen.findViewById(R.id.recycler_list))
        assertEquals(listOf(listOf("儿童词典", "40分钟"), listOf("动画乐园", "20分钟")), rows.map { shown(it) })
        // Each bar is an app's share of the 60 minutes: 40/60 gives 66 and 20/60 gives 33, so the
        // share is cut to a whole number, not rounded to 67.
        assertEquals(listOf(66, 33), rows.map { it.findViewById<ProgressBar>(R.id.prgbar_app_take_times).progress })
    }

    @Test
    fun j12HourlyUse() {
        val screen = IndexKit.open(home(), R.id.block_device_take_times, ActivityDADTTList::class.java)
        assertEquals("01:00:00", text(screen, R.id.txt_take_times))
        // shown() keeps layout order and skips hidden views, so this pins one hour block holding
        // one app.
        assertEquals(listOf("5:00 — 6:00", "使用", "动画乐园", "20分钟"), shown(screen.findViewById(R.id.block_take_times)))
    }

    @Test
    fun j13UnlocksPerHourWithAverage() {
        val screen = IndexKit.open(home(), R.id.block_device_unlock_times, ActivityDADUTList::class.java)
        assertEquals(listOf("6", "平均30分钟打开一次"), listOf(text(screen, R.id.txt_unlock_times), text(screen, R.id.txt_unlock_times_avg)))
        // single() fails unless exactly one hourly row is listed; its two unlock times each carry
        // two leading spaces, matching the count of 2.
        val row = rows(screen.findViewById(R.id.recycler_list)).single()
        assertEquals(listOf("5:00", "2", "  05:50  05:58"), listOf(R.id.txt_time, R.id.txt_unlock_count, R.id.txt_unlock_times).map {
            row.findViewById<TextView>(it).text.toString()
        })
    }

    @Test
    fun j14Timeline() {
        val screen = IndexKit.open(home(), R.id.block_device_timeline, ActivityDTList::class.java)
        assertTrue(shown(screen.findViewById(R.id.block_timeline)).containsAll(listOf("6:00 — 7:00", "儿童词典", "25分钟", "06:40", "锁屏")))
    }

    @Test
    fun j15FootprintsMapFollowsTappedRow() {
        val screen = IndexKit.open(home(), R.id.block_kids_location, ActivityKLList::class.java)
        assertEquals(listOf("08:05", "学校", "17:20", "人民广场附近"), shown(screen.findViewById(R.id.block_kids_location)))
        val map = screen.findViewById<MapView>(R.id.map_kids_location).map
        // Re-reads the markers on each call; single() shows that a tap replaces the marker rather
        // than adding one.
        fun marker() = map.mapScreenMarkers.single().let { listOf(it.position.latitude, it.position.longitude, it.title) }
        // The map opens on the first row's place, compared within 1e-4.
        assertEquals(31.2248, map.cameraPosition.target.latitude, 1e-4)
        assertEquals(listOf(31.2248, 121.4760, "淮海中路"), marker())
        // Clicking the view with id 1001 moves both marker and camera to the second row's place.
        screen.findViewById<View>(1001).performClick()
        assertEquals(listOf(31.2304, 121.4737, "人民广场"), marker())
        assertEquals(31.2304, map.cameraPosition.target.latitude, 1e-4)
        // After that tap the views with ids 2000 and 2001 show these two colours.
        assertEquals(listOf(Color.parseColor("#999999"), Color.parseColor("#00AC8E")),
            listOf(2000, 2001).map { screen.findViewById<TextView>(it).currentTextColor })
    }

    @Test
    fun j16RatingChanges() {
        val screen = IndexKit.open(home(), R.id.block_kids_rating, ActivityDARatingList::class.java)
        assertEquals("85", text(screen, R.id.txt_rating))
        // Same format IndexKit.dataFile uses for %DAY%, so the expected timestamps carry today's
        // date.
        val day = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())
        assertEquals(listOf("连续使用超过50分钟", "-2", "$day 07:40:00", "按时放下手机", "+3", "$day 08:45:00"),
            shown(screen.findViewById(R.id.block_rating_list)))
    }

    @Test
    fun listsEndLoadingWhenTheirRequestFails() {
        val main = home()
        // Set only after the home has loaded, so the home keeps its data and the six screens open
        // with BIND9999 as the current bind id.
        SharedP.setValue(SharedPSetting.CUR_BIND_ID, "BIND9999")
        val screens = listOf(
            IndexKit.open(main, R.id.block_app_take_times, ActivityDAATTList::class.java),
            IndexKit.open(main, R.id.block_device_take_times, ActivityDADTTList::class.java),
            IndexKit.open(main, R.id.block_device_unlock_times, ActivityDADUTList::class.java),
            IndexKit.open(main, R.id.block_device_timeline, ActivityDTList::class.java),
            IndexKit.open(main, R.id.block_kids_location, ActivityKLList::class.java),
            IndexKit.open(main, R.id.block_kids_rating, ActivityDARatingList::class.java))
        // One GONE per screen: none may leave its loading view showing once its request fails.
        assertEquals(List(6) { View.GONE }, screens.map { it.findViewById<View>(R.id.rotate_loading).visibility })
    }
}
