/*
 * Provides stateless device helpers. They check whether a SIM card is present, read the line
 * number when at least one of three phone or SMS permissions is granted, and convert between dp
 * and px using the display density.
 */
package com.prisavan.nextcare.parents.helper

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.core.app.ActivityCompat

object Utility {

    private val LOG_TAG = "HELPER_UTILITY"

    fun hasSimCard(context: Context): Boolean {
        val telMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        val simState = telMgr.simState

        // Only ABSENT and UNKNOWN count as no card; every other state, such as locked or not
        // ready, counts as present.
        var result = true

        when (simState) {
            TelephonyManager.SIM_STATE_ABSENT -> result = false

            TelephonyManager.SIM_STATE_UNKNOWN -> result = false
        }

        Logger.printLine(LOG_TAG, if (result) "有SIM卡" else "无SIM卡")

        return result
    }

    @SuppressLint("MissingPermission")
    fun getPhoneNumber(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var number: String? = ""
        val smsPermission =
            ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)
        val phoneNumbersPermission = ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_PHONE_NUMBERS
        )
        val phoneStatePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)

        // 如果没有同意权限，返回空字串应该以处理的
        if (smsPermission != PackageManager.PERMISSION_GRANTED &&
            phoneNumbersPermission != PackageManager.PERMISSION_GRANTED &&
            phoneStatePermission != PackageManager.PERMISSION_GRANTED
        ) {
            return ""
        } else {
            // This is reached when any one of the three permissions is granted; a null or empty
            // line number also returns "".
            number = tm.line1Number

            if (!number.isNullOrEmpty()) {
                // remove country code
                number = number.replace("+86", "")

                return number
            }else
                return ""
        }
    }

    /**
     * dp=>px
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density

        // Adding 0.5 before truncating rounds positive values to the nearest integer: 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * px=>dp
     */
    fun px2dp(content: Context, pxValue: Float): Int {
        val scale = content.resources.displayMetrics.density

        // The same rounding applies here: 100px at density 3.0 gives 33.33 + 0.5, which becomes
        // 33.
        return (pxValue / scale + 0.5f).toInt()
    }
}
