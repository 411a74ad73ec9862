/*
 * Converts second counts into clock-style or Chinese-unit duration text, and converts between
 * "yyyy-MM-dd HH:mm:ss" text, second-based timestamps and "HH:mm" text. Each function is
 * independent and builds its own SimpleDateFormat per call, so no state is shared between calls.
 */
package com.prisavan.nextcare.parents.helper

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object Formatter {

    @SuppressLint("DefaultLocale")
    fun parseSeconds2TimeHMS(seconds: Long): String {
        var i_seconds = seconds
        val h_seconds = 60 * 60
        val m_seconds = 60

        // Hours are not capped at 24: 3725 gives 1 hour, remainder 125 gives 2 minutes and 5
        // seconds, so "01:02:05", while 90000 gives "25:00:00".
        val s_hour = i_seconds / h_seconds
        i_seconds %= h_seconds

        val s_minute = i_seconds / m_seconds
        i_seconds %= m_seconds

        val time = String.format("%02d", s_hour) + ":" + String.format("%02d", s_minute) +
                ":" + String.format("%02d", i_seconds)

        return time
    }

    @SuppressLint("DefaultLocale")
    fun parseSeconds2TimeCHM(seconds: Long): String {
        var i_seconds = seconds
        val h_seconds = 60 * 60
        val m_seconds = 60

        val s_hour = i_seconds / h_seconds
        i_seconds %= h_seconds

        // Leftover seconds are dropped: 3725 gives "01小时02分钟", and anything under a minute gives
        // "00分钟".
        val s_minute = i_seconds / m_seconds

        val time =
            if (s_hour > 0)
                String.format("%02d", s_hour) + "小时" +
                        String.format("%02d", s_minute) + "分钟"
            else
                String.format("%02d", s_minute) + "分钟"


        return time
    }

    @SuppressLint("DefaultLocale")
    fun parseSeconds2TimeCHMS2(seconds: Long): String {
        var i_seconds = seconds
        val h_seconds = 60 * 60
        val m_seconds = 60

        val s_hour = i_seconds / h_seconds
        i_seconds %= h_seconds

        val s_minute = i_seconds / m_seconds

        i_seconds %= m_seconds

        // Only the largest non-zero unit picks the branch: 3725 gives "1小时2分钟", 45 gives "45秒",
        // and 0 returns this empty string.
        var time = ""
        if (s_hour > 0) {
            time = "" + String.format("%d", s_hour) + "小时" + String.format("%d", s_minute) +
                    "分钟"
        } else if (s_minute > 0) {
            time = "" + String.format("%d", s_minute) + "分钟"
        } else if (i_seconds > 0) {
            time = "" + String.format("%d", i_seconds) + "秒"
        }

        return time
    }

    fun parseDateTime2Stamp(dateTime: String): Long {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = inputFormat.parse(dateTime)

        // Date.time is in milliseconds, so dividing by 1000 yields seconds; parsing uses the
        // device's default time zone.
        return date!!.time / 1000
    }

    fun parseStamp2DateTime(stamp: Long): String {
        // Date(stamp) reads the value as milliseconds since the epoch, unlike the seconds returned
        // above.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(stamp))
    }

    @Throws(ParseException::class)
    fun formatDateTime2HM(timeString: String): String {
        // 定义输入时间字符串的格式
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = inputFormat.parse(timeString) // 将字符串解析为日期对象

        // 定义输出格式为 "HH:mm"
        val outputFormat = SimpleDateFormat("HH:mm")
        return outputFormat.format(date!!) // 格式化日期对象为 "HH:mm" 格式的字符串
    }
}
