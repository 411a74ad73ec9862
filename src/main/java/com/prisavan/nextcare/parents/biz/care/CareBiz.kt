/*
 * Keeps the device-lock state in SharedP under three keys and works out from them whether a lock
 * is still running. updateLockDeviceData writes the status, the duration in minutes and the start
 * time in seconds. The getters read these back against the clock, so a stored ON reads as OFF once
 * the time has run out, though the stored value is not rewritten.
 */
package com.prisavan.nextcare.parents.biz.care

import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.helper.Logger

object CareBiz {
    private val LOG_TAG = "CARE_BIZ"

    fun getLockDeviceStatus(): String {
        // A missing or empty status counts as OFF, and any value other than ON is returned
        // unchanged.
        if (SharedP.getString("LOCK_DEVICE_STATUS").length > 0) {
            var now = SharedP.getString("LOCK_DEVICE_STATUS")
            if (now == "ON") {
                if (getLockRemain() <= 0) {
                    now = "OFF"
                }
            }
            return now
        } else {
            return "OFF"
        }
    }

    fun getLockRemain(): Long {
        var stampNow = System.currentTimeMillis() / 1000
        var lock_start_timestamp = SharedP.getLong("LOCK_DEVICE_START_TIMESTAMP")
        var lock_duration_sec = SharedP.getInt("LOCK_DEVICE_TAKE") * 60
        var start_end_sec = lock_start_timestamp + lock_duration_sec.toLong()
        // Example: a start of 1000 with 10 minutes taken and a current time of 1300 gives 1000 +
        // 600 - 1300 = 300 seconds left.
        var remain = start_end_sec - stampNow
        return if (remain > 0) remain else 0
    }

    fun updateLockDeviceStatus(lockDeviceStatus: String) {
        SharedP.setValue("LOCK_DEVICE_STATUS", lockDeviceStatus)
    }

    fun updateLockDeviceData(lockDeviceData: LockDeviceData) {
        SharedP.setValue("LOCK_DEVICE_STATUS", lockDeviceData.lockStatus)
        SharedP.setValue("LOCK_DEVICE_TAKE", lockDeviceData.lockDuration)
        SharedP.setValue("LOCK_DEVICE_START_TIMESTAMP", lockDeviceData.lockStartTimestamp)
    }

    fun queryLocalSetting() {
        Logger.printLine(LOG_TAG, "LOCK_DEVICE_STATUS:" + SharedP.getString("LOCK_DEVICE_STATUS"))
        Logger.printLine(LOG_TAG, "LOCK_DEVICE_TAKE:" + SharedP.getInt("LOCK_DEVICE_TAKE"))
        Logger.printLine(LOG_TAG, "LOCK_DEVICE_START_TIMESTAMP:" + SharedP.getLong("LOCK_DEVICE_START_TIMESTAMP"))
    }
}
