package com.prisavan.nextcare.parents.helper

import android.util.Log

/**
 * One log line under the caller's tag.
 */
object Logger {

    fun printLine(tag: String, text: String) {
        // Always logged at info level, with tag and text passed through unchanged.
        Log.i(tag, text)
    }
}
