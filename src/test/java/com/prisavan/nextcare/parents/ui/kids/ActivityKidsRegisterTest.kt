/*
 * Robolectric tests of the kid register form: a filled form adds the kid on the StandInFixture
 * server, makes it current and opens the install screen, while an incomplete one shows one tip per
 * missing field and sends nothing. Pickers open as popup windows, and the tests reach into their
 * views to choose values.
 */
package com.prisavan.nextcare.parents.ui.kids

import android.content.Intent
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bruce.pickerview.LoopView
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.view.View

@RunWith(RobolectricTestRunner::class)
class ActivityKidsRegisterTest {

    private var accountId = ""

    @Before
    fun start() {
        StandInFixture.startServer()
        accountId = StandInFixture.login()
    }

    @After
    fun stop() = StandInFixture.stopServer()

    /**
     * Read on each use so it points at the popup opened last; !! fails the test if none has
     * opened.
     */
    private val popup get() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView

    /** Opens a list picker from its block, turns its wheel to [pos] and presses OK. */
    private fun pickFromList(block: View, pos: Int) {
        block.performClick()
        (popup.findViewById<LoopView>(R.id.loop_list).getChildAt(0) as NumberPicker).value = pos
        popup.findViewById<View>(R.id.btn_ok).performClick()
    }

    @Test
    fun filledFormAddsTheKidMakesItCurrentAndOpensInstall() {
        val form = Robolectric.buildActivity(ActivityKidsRegister::class.java).setup().get()
        form.findViewById<View>(R.id.radio_nick_name_1).performClick()
        form.findViewById<View>(R.id.radio_gender_1).performClick()
        form.findViewById<View>(R.id.block_birthday).performClick()
        (popup as ViewGroup).getChildAt(1).let { it as DatePicker }.updateDate(2015, 2, 7)
        ((popup as ViewGroup).getChildAt(0) as LinearLayout).getChildAt(2).let { assertEquals("确认", (it as TextView).text); it.performClick() }
        // Index 2 of the degree list and index 1 of the relation list give the words asserted
        // next.
        pickFromList(form.findViewById<View>(R.id.block_degree), 2)
        pickFromList(form.findViewById<View>(R.id.block_relation), 1)
        assertEquals("2015-03-07 三年级 妈妈", listOf(R.id.txt_birthday, R.id.txt_degree, R.id.txt_relation)
            .joinToString(" ") { form.findViewById<TextView>(it).text })

        form.findViewById<View>(R.id.btn_next).performClick()
        // The form finishes into the install screen, and as the account's first kid it gets
        // BIND0001 and KIDS0001.
        StandInFixture.idleUntil("install screen") { form.isFinishing }
        assertEquals(ActivityKidsInstall::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)
        assertEquals("BIND0001", SharedP.getString(SharedPSetting.CUR_BIND_ID))
        assertEquals("KIDS0001", SharedP.getString(SharedPSetting.CUR_KIDS_ID))
        assertEquals("WAIT_BIND", SharedP.getString(SharedPSetting.CUR_KIDS_STATUS))

        // The stored codes read back as the form's words in the info screen.
        val info = Robolectric.buildActivity(ActivityKidsInfo::class.java,
            Intent().putExtra("KIDS_ID", "KIDS0001")).setup().get()
        StandInFixture.idleUntil("kid info") { info.findViewById<TextView>(R.id.txt_relation).text.isNotEmpty() }
        assertEquals("小宝 小美女 2015-03-07 三年级 妈妈",
            listOf(R.id.txt_nick_name, R.id.txt_gender, R.id.txt_birthday, R.id.txt_degree, R.id.txt_relation)
                .joinToString(" ") { info.findViewById<TextView>(it).text })
    }

    @Test
    fun eachEmptyFieldGivesItsOwnTipInScreenOrderAndSendsNothing() {
        val form = Robolectric.buildActivity(ActivityKidsRegister::class.java).setup().get()
        val next = form.findViewById<View>(R.id.btn_next)
        val fill = listOf<() -> Unit>(
            { form.findViewById<TextView>(R.id.txt_nick_name).text = "豆豆" },
            { form.findViewById<View>(R.id.radio_gender_0).performClick() },
            { form.findViewById<TextView>(R.id.txt_birthday).text = "2016-01-02" },
            { form.findViewById<TextView>(R.id.txt_degree).text = "一年级" })
        val tips = listOf("孩子昵称不能为空", "孩子性别不能为空", "孩子出生日期不能为空", "孩子学校年纪不能为空", "孩子家长不能为空")
        // Each click sees the fields filled so far: the first finds all empty and shows the
        // nickname tip, the nickname is then filled and the next click shows the gender tip, and
        // so on; the fifth tip has no fill, so getOrNull gives null.
        tips.forEachIndexed { i, tip ->
            next.performClick()
            assertEquals(tip, ShadowToast.getTextOfLatestToast())
            fill.getOrNull(i)?.invoke()
        }
        // After five clicks nothing has finished, started or reached the server.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(form.isFinishing)
        assertNull(shadowOf(form).nextStartedActivity)
        assertEquals(0, StandInFixture.kids(accountId).size)
    }
}
