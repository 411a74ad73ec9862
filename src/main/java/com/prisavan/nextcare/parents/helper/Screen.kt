/*
 * Reads the display height in pixels from the Context's resources.
 */
package com.prisavan.nextcare.parents.helper

import android.content.Context

object Screen {

    fun getScreenHeightPixels(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
