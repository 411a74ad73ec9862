/*
 * Checks, without a server, the rules the home tab reads: which care mode the current clock falls
 * in and the range text for each mode, whether a schedule is strictly increasing, the lock
 * countdown and its status, the time and date formatters, and how account and kid bind codes map
 * to stored status strings. All of this state lives in SharedP. Each test starts from an empty
 * store, writes through the Biz objects and reads back through the Biz getters or SharedP
 * directly.
 */
package com.prisavan.nextcare.parents.biz

import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.biz.account.AccountInfo
import com.prisavan.nextcare.parents.biz.account.KidsInfo
import com.prisavan.nextcare.parents.biz.care.CareBiz
import com.prisavan.nextcare.parents.biz.care.LockDeviceData
import com.prisavan.nextcare.parents.biz.device.CareTimeSet
import com.prisavan.nextcare.parents.biz.device.DeviceBiz
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.helper.Formatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.ParseException
import java.time.LocalDateTime
import java.time.ZoneId

/** The rules the home tab rests on: care mode and range, lock countdown, time formats, account and bind status. */
@RunWith(RobolectricTestRunner::class)
class DashboardRulesTest {

    /**
     * Wipes SharedP before every test so that lock data, account info and kid info from an earlier
     * test cannot leak into the next test's expectations.
     */
    @Before
    fun clean() = SharedP.clearAll()

    @Test
    fun careModeRangeAndOrder() {
        // Times lie on today's date, so these hold at any time of day but the last minute.
        assertEquals("WORK_MODE", DeviceBiz.parseCareMode(CareTimeSet("00:00", "23:59", "23:59", 1)))
        // Work and leisure both start at 00:00, so the leisure start wins and the clock lies in
        // leisure until the lock at 23:59.
        assertEquals("LEISURE_MODE", DeviceBiz.parseCareMode(CareTimeSet("00:00", "00:00", "23:59", 1)))
        // These are the same times with the leisure switch at 0, so leisure is folded into work
        // and the answer falls back to WORK_MODE.
        assertEquals("WORK_MODE", DeviceBiz.parseCareMode(CareTimeSet("00:00", "00:00", "23:59", 0)))
        // With all three at 00:00 there is no work or leisure window left, so every time of day
        // reads as lock.
        assertEquals("LOCK_MODE", DeviceBiz.parseCareMode(CareTimeSet("00:00", "00:00", "00:00", 1)))
        // With all three at 23:59 the clock is before the work start, which counts as the
        // overnight lock span.
        assertEquals("LOCK_MODE", DeviceBiz.parseCareMode(CareTimeSet("23:59", "23:59", "23:59", 1)))

        val set = CareTimeSet("08:30", "20:10", "21:45", 1)
        assertEquals("08:30-20:10", DeviceBiz.parseCareTime("WORK_MODE", set))
        assertEquals("20:10-21:45", DeviceBiz.parseCareTime("LEISURE_MODE", set))
        // The lock range wraps past midnight, running from the lock time to the next day's work
        // start.
        assertEquals("21:45-08:30", DeviceBiz.parseCareTime("LOCK_MODE", set))
        // With leisure off, work stretches from its start straight to the lock time and skips the
        // 20:10 boundary.
        assertEquals("08:30-21:45", DeviceBiz.parseCareTime("WORK_MODE", CareTimeSet("08:30", "20:10", "21:45", 0)))
        // An unknown mode name yields an empty string rather than an error.
        assertEquals("", DeviceBiz.parseCareTime("OTHER", set))

        assertTrue(DeviceBiz.validCareTime(set))
        // Validity needs work < leisure < lock strictly, so equal work and leisure times fail just
        // like the two swapped orders below.
        assertFalse(DeviceBiz.validCareTime(CareTimeSet("08:30", "08:30", "21:45", 1)))
        assertFalse(DeviceBiz.validCareTime(CareTimeSet("20:10", "08:30", "21:45", 1)))
        assertFalse(DeviceBiz.validCareTime(CareTimeSet("08:30", "21:45", "20:10", 1)))
    }

    @Test
    fun lockRemainAndStatus() {
        // With nothing stored, the status reads OFF and the remaining time is zero.
        assertEquals("OFF", CareBiz.getLockDeviceStatus())
        assertEquals(0L, CareBiz.getLockRemain())

        // The lock start is in epoch seconds. Reading the third LockDeviceData field as minutes,
        // 10 gives 600 s; a start 100 s ago leaves 500 s, or 499 s if a second ticks over before
        // the check.
        val now = System.currentTimeMillis() / 1000
        CareBiz.updateLockDeviceData(LockDeviceData("ON", now - 100, 10))
        assertEquals("ON", CareBiz.getLockDeviceStatus())
        assertTrue(CareBiz.getLockRemain() in 499L..500L)
        // Setting the status directly turns it OFF even while the lock window is still open.
        CareBiz.updateLockDeviceStatus("OFF")
        assertEquals("OFF", CareBiz.getLockDeviceStatus())

        // This lock started 700 s ago, so its 600 s are over and the remaining time stays at 0
        // rather than going negative.
        CareBiz.updateLockDeviceData(LockDeviceData("ON", now - 700, 10))
        assertEquals(0L, CareBiz.getLockRemain())
        // The getter reports OFF once the time is up, even though the stored LOCK_DEVICE_STATUS
        // key still holds ON, so the getter also looks at the remaining time.
        assertEquals("OFF", CareBiz.getLockDeviceStatus())
        assertEquals("ON", SharedP.getString("LOCK_DEVICE_STATUS"))
    }

    @Test
    fun formatterConversions() {
        // The HMS form does not wrap at a day: 93605 s is 26 h 0 m 5 s and prints as 26:00:05.
        assertEquals(listOf("00:00:00", "01:01:01", "26:00:05"), listOf(0L, 3661L, 93605L).map { Formatter.parseSeconds2TimeHMS(it) })
        // The hour-minute form drops leftover seconds, so 30 s prints as zero minutes. It shows
        // hours only from 3600 s up, and every field is zero-padded.
        assertEquals(listOf("00分钟", "59分钟", "01小时01分钟"), listOf(30L, 3540L, 3660L).map { Formatter.parseSeconds2TimeCHM(it) })
        // The second variant is unpadded. 0 gives an empty string, anything under a minute shows
        // seconds, and 150 s shows 2 minutes with the 30 s dropped. Hours always come with a
        // minute part, even when that part is 0.
        assertEquals(listOf("", "45秒", "2分钟", "1小时0分钟", "1小时1分钟"),
            listOf(0L, 45L, 150L, 3600L, 3661L).map { Formatter.parseSeconds2TimeCHMS2(it) })
        // The stamp is in seconds and uses the device's default zone, so the expected value is
        // built in that same zone.
        assertEquals(LocalDateTime.of(2021, 11, 19, 8, 30, 5).atZone(ZoneId.systemDefault()).toEpochSecond(),
            Formatter.parseDateTime2Stamp("2021-11-19 08:30:05"))
        assertEquals("08:05", Formatter.formatDateTime2HM("2021-11-19 08:05:30"))
        // A string without the date part does not match the expected pattern, so it throws
        // ParseException instead of returning a fallback.
        assertThrows(ParseException::class.java) { Formatter.formatDateTime2HM("08:05") }
    }

    @Test
    fun accountAndBindStatusMapping() {
        // A SIGN_UP account with no current kid reads as DEMO.
        AccountBiz.updateAccountInfo(AccountInfo("ACC0001", "13900001111", "家长", "SIGN_UP"))
        assertEquals("DEMO", AccountBiz.getAccountStatus())

        // Bind codes 0, 1 and 10 map to WAIT_BIND, BINDING and BINDED, while the other codes tried
        // here, 20 and 5, fall back to WAIT_BIND.
        val stored = listOf(0, 1, 10, 20, 5).map {
            AccountBiz.updateCurrentKidsInfo(KidsInfo("KIDS0001", "BIND0001", it, "小明"))
            SharedP.getString(SharedPSetting.CUR_KIDS_STATUS)
        }
        assertEquals(listOf("WAIT_BIND", "BINDING", "BINDED", "WAIT_BIND", "WAIT_BIND"), stored)
        assertEquals(listOf("BIND0001", "KIDS0001", "小明"),
            listOf(SharedP.getString(SharedPSetting.CUR_BIND_ID), SharedP.getString(SharedPSetting.CUR_KIDS_ID), SharedP.getString("CUR_KIDS_NAME")))
        // Once a current kid is stored, the same account reads CARE, even though the last stored
        // kid status is WAIT_BIND.
        assertEquals("CARE", AccountBiz.getAccountStatus())
        // The status-only update maps unknown codes differently: here 7 becomes BINDING, while 5
        // became WAIT_BIND through updateCurrentKidsInfo.
        val synced = listOf(10, 1, 7, 0).map {
            AccountBiz.updateCurrentKidsBindStatus(it)
            SharedP.getString(SharedPSetting.CUR_KIDS_STATUS)
        }
        assertEquals(listOf("BINDED", "BINDING", "BINDING", "WAIT_BIND"), synced)

        // This mobile number with SIGN_IN reads as TEST_STORE.
        AccountBiz.updateAccountInfo(AccountInfo("ACC0002", "13500000000", "店铺", "SIGN_IN"))
        assertEquals("TEST_STORE", AccountBiz.getAccountStatus())
        // Back on the parent account, clearing the current kid drops the status to DEMO, yet the
        // stored kid name survives the clear.
        AccountBiz.updateAccountInfo(AccountInfo("ACC0001", "13900001111", "家长", "SIGN_IN"))
        AccountBiz.clearCurrentKidsInfo()
        assertEquals("DEMO", AccountBiz.getAccountStatus())
        assertEquals("小明", SharedP.getString("CUR_KIDS_NAME"))
    }
}
