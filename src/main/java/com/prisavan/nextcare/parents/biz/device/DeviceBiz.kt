/*
 * Works out which care mode applies now from a CareTimeSet and formats that mode's time range.
 * Each stored time is appended to today's date with the seconds set to 00 and converted by
 * Formatter.parseDateTime2Stamp. The result is then compared with the current time in seconds.
 */
package com.prisavan.nextcare.parents.biz.device

import com.prisavan.nextcare.parents.helper.Formatter
import com.prisavan.nextcare.parents.helper.Logger
import java.text.SimpleDateFormat

object DeviceBiz {
    private val LOG_TAG = "DEVICE_BIZ"

    /**
     * The package name is appended as is, without URL encoding.
     */
    fun getAppIconURL(packageName: String): String {
        return "https://api.iconhost.example/apps/icon?req=NOAPI&icon_mode=GET_IMAGE&package_name=" + packageName
    }

    /**
     * 返回一下，当前是什么模式
     */
    fun parseCareMode(careTimeSet: CareTimeSet): String {
        var sdf = SimpleDateFormat("yyyy-MM-dd");
        var today = sdf.format(System.currentTimeMillis());
        Logger.printLine(LOG_TAG,  "today:" + today)
        Logger.printLine(LOG_TAG, "stampWork:" + today + " " + careTimeSet.workModeTime + ":00")
        var stampWork = Formatter.parseDateTime2Stamp(today + " " + careTimeSet.workModeTime + ":00")
        var stampLeisure = Formatter.parseDateTime2Stamp(today + " " + careTimeSet.leisureModeTime + ":00")
        var stampLock = Formatter.parseDateTime2Stamp(today + " " + careTimeSet.lockModeTime + ":00")
        var stampNow = System.currentTimeMillis() / 1000
        Logger.printLine(LOG_TAG, "stampWork:" + stampWork +"--stampLeisure:" + stampLeisure + "--stampLock:" + stampLock + "--stampNow:" + stampNow)
        // Times before today's work start fall through to LOCK_MODE. Example with 08:00, 18:00 and
        // 21:00: 07:00 gives LOCK_MODE, 12:00 gives WORK_MODE, 19:30 gives LEISURE_MODE when the
        // switch is 1 and WORK_MODE otherwise, and 22:00 gives LOCK_MODE.
        if (stampNow >= stampWork) {
            if (stampNow < stampLeisure) {
                // 工作时段
                return "WORK_MODE"
            } else if (stampNow >= stampLock) {
                // 锁定时段
                return "LOCK_MODE"
            } else if (stampNow >= stampLeisure && stampNow < stampLock) {
                // 休闲时段，未开启休闲模式时仍按工作模式处理
                if (careTimeSet.leisureModeSwitch == 1) {
                    return "LEISURE_MODE"
                } else {
                    return "WORK_MODE"
                }
            }
        }
        // 默认为锁定模式
        return "LOCK_MODE"
    }

    /**
     * Returns the mode's range as start-end. LOCK_MODE runs from the lock time to the next work
     * time, and WORK_MODE ends at the leisure time only when leisure is switched on, e.g.
     * "08:00-21:00" with the switch off.
     */
    fun parseCareTime(careMode: String, careTimeSet: CareTimeSet): String {
        when (careMode) {
            "LOCK_MODE" -> {
                return careTimeSet.lockModeTime + "-" + careTimeSet.workModeTime
            }
            "LEISURE_MODE" -> {
                return careTimeSet.leisureModeTime + "-" + careTimeSet.lockModeTime
            }
            "WORK_MODE" -> {
                if (careTimeSet.leisureModeSwitch == 1) {
                    return careTimeSet.workModeTime + "-" + careTimeSet.leisureModeTime
                } else {
                    return careTimeSet.workModeTime + "-" + careTimeSet.lockModeTime
                }
            }
        }
        // Any other mode string yields an empty range.
        return ""
    }

    /**
     * 确保休闲模式一定发生在上班时段后
     */
    fun validCareTime(careTimeSet: CareTimeSet): Boolean {
        var sdf = SimpleDateFormat("yyyy-MM-dd");
        var today = sdf.format(System.currentTimeMillis());

        var stampWork = Formatter.parseDateTime2Stamp(today + " " + careTimeSet.workModeTime + ":00")
        var stampLeisure = Formatter.parseDateTime2Stamp(today + " " + careTimeSet.leisureModeTime + ":00")
        var stampLock = Formatter.parseDateTime2Stamp(today + " " + careTimeSet.lockModeTime + ":00")

        // The comparisons are strict, so equal times fail. All three times are taken on the same
        // day, so a lock time past midnight such as 00:30 fails too.
        var isWLL = (stampWork < stampLeisure) && (stampLeisure < stampLock)
        return isWLL
    }
}
