/*
 * Robolectric tests of the message tab and of ActivityMessageList, run against the fixture server
 * that each test starts and the @After method stops. The first test seeds messages from a JSON
 * file and checks the unread count and latest text for each message type. It then follows a tapped
 * row into the list screen. The second test checks that empty and failed loads still end in an
 * empty list.
 */
package com.prisavan.nextcare.parents.ui.message

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.ui.ActivityMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    @After
    fun stop() = StandInFixture.stopServer()

    /**
     * Waits until the spinner block is GONE. The second test shows this also happens on empty and
     * failed loads, so callers can assert on the rows right away.
     */
    private fun openList(type: String): ActivityMessageList {
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityMessageList::class.java).putExtra("MESSAGE_TYPE", type)
        val list = Robolectric.buildActivity(ActivityMessageList::class.java, intent).setup().get()
        StandInFixture.idleUntil("list of $type") { list.findViewById<View>(R.id.block_rotate_loading).visibility == View.GONE }
        return list
    }

    /**
     * RecyclerView binds row views only during layout, so this lays it out at 480 by 800 pixels.
     * After that, getChildAt returns the rows that are on screen.
     */
    private fun rows(list: ActivityMessageList) = list.findViewById<RecyclerView>(R.id.message_recyclerview).apply {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    private fun ViewGroup.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun tabListsTypesAndOpensTheirMessages() {
        // Two CARE_MESSAGE entries under bind id BIND0001, with the 08:00 entry listed before the
        // 09:30 one.
        val data = File.createTempFile("messages", ".json").apply {
            deleteOnExit()
            writeText("""{"BIND0001": {"messages": [
                {"ms_type": "CARE_MESSAGE", "ms_data": "已锁屏", "created_time": "2021-11-19 08:00:00"},
                {"ms_type": "CARE_MESSAGE", "ms_data": "已解除锁屏", "created_time": "2021-11-19 09:30:00"}]}}""")
        }
        StandInFixture.startServer(data)
        StandInFixture.addKid(StandInFixture.login(), "小明", true)
        val controller = Robolectric.buildActivity(ActivityMain::class.java).setup()
        val main = controller.get()
        main.findViewById<View>(R.id.tab_message).performClick()
        val block = { main.findViewById<ViewGroup>(R.id.block_message_list) }
        // The block is looked up again on every poll, and ?. covers the time before the tab has
        // inflated its view.
        StandInFixture.idleUntil("message index") { block()?.childCount == 2 }
        fun row(title: String) = (0 until block().childCount).map { block().getChildAt(it) as ViewGroup }
            .first { it.text(R.id.txt_message_title) == title }
        // The file holds no bind messages, yet that row is expected to count 1. The care row
        // counts the file's two entries and shows the later text, 已解除锁屏 from 09:30.
        assertEquals("1", row("绑定消息").text(R.id.txt_message_no_read))
        assertEquals("2", row("守护消息").text(R.id.txt_message_no_read))
        assertEquals("已解除锁屏", row("守护消息").text(R.id.txt_message_content))

        row("守护消息").performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ActivityMessageList::class.java.name, started.component!!.className)
        assertEquals("CARE_MESSAGE", started.getStringExtra("MESSAGE_TYPE"))
        // Waits for the fragment's log of the finished unread-clear request, so the counts shown
        // after the pause and resume already see the care count cleared.
        StandInFixture.idleUntil("clear unread") {
            ShadowLog.getLogsForTag("FRAGMENT_MESSAGE").any { it.msg.contains("CLEAR_NOREAD_RESPONSE COMPLETE") }
        }
        controller.pause().resume()
        StandInFixture.idleUntil("cleared count") { row("守护消息").findViewById<View>(R.id.txt_message_no_read).visibility == View.GONE }
        assertEquals(View.VISIBLE, row("绑定消息").findViewById<View>(R.id.txt_message_no_read).visibility)

        val list = openList(started.getStringExtra("MESSAGE_TYPE")!!)
        assertEquals("守护消息", list.findViewById<TextView>(R.id.txt_navigation_title).text.toString())
        val rv = rows(list)
        assertEquals(2, rv.adapter!!.itemCount)
        // The 09:30 entry comes first although the file lists it second, so the list is expected
        // newest first.
        val first = rv.getChildAt(0) as ViewGroup
        assertEquals("2021-11-19 09:30:00", first.text(R.id.txt_message_time))
        assertEquals("已解除锁屏", first.text(R.id.txt_message_content))
    }

    @Test
    fun listEndsLoadingWhenEmptyOrFailed() {
        StandInFixture.startServer()
        StandInFixture.addKid(StandInFixture.login(), "小明", true)
        assertEquals(0, rows(openList("DEVICE_MESSAGE")).adapter!!.itemCount)

        // No kid on the server has BIND9999, so this load fails. Loading still ends, and the list
        // stays visible with no rows.
        SharedP.setValue(SharedPSetting.CUR_BIND_ID, "BIND9999")
        val failed = openList("CARE_MESSAGE")
        assertEquals(View.VISIBLE, failed.findViewById<View>(R.id.message_recyclerview).visibility)
        assertEquals(0, rows(failed).adapter!!.itemCount)
    }
}
