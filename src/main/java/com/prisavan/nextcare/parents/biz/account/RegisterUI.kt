/*
 * Builds the text for a registration notice in which one phrase is coloured and tappable, and
 * tapping that phrase opens the policy screen; the caller supplies both the full text and the
 * phrase to mark.
 */
package com.prisavan.nextcare.parents.biz.account

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.prisavan.nextcare.parents.ui.register.ActivityPolicy

object RegisterUI {
    private val LOG_TAG = "REGISTER_UI"

    fun spanUserPolicy(context: Context, text: String, spanText: String): SpannableString {
        var spanableInfo = SpannableString(text)
        var clickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                var intent = Intent(context, ActivityPolicy::class.java)
                context.startActivity(intent)
            }
        }
        // Only the first occurrence of spanText is marked, and spanText must occur in text: if
        // indexOf returns -1, the range starts at -1 and setSpan throws.
        var startIndex = text.indexOf(spanText)
        var endIndex = startIndex + spanText.length
        spanableInfo.setSpan(clickable, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(ForegroundColorSpan(Color.parseColor("#F5A200")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanableInfo
    }
}
