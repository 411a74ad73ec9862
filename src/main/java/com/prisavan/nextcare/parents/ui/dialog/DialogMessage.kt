/*
 * Shows a given title and message in the inflated view_care_time_mode layout, inside a PopupWindow
 * that fills the window and slides up from below. All the work happens in displayMessage(). Each
 * call inflates a new view and a new popup, anchors the popup to the given view's window, makes
 * the layout's OK button dismiss it and starts the slide.
 */
package com.prisavan.nextcare.parents.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.DialogBase
import com.prisavan.nextcare.parents.helper.Screen

open class DialogMessage(
    private val view: View,
    private val layoutInflater: LayoutInflater,
    private val title: String,
    private val message: String
) : DialogBase() {
    private val LOG_TAG = "DIALOG_MESSAGE"
    /**
     * Reassigned on every displayMessage() call.
     */
    private lateinit var mPopupWindow: PopupWindow

    fun displayMessage() {
        val popupView: View = layoutInflater.inflate(R.layout.view_care_time_mode, null)
        popupView.findViewById<TextView>(R.id.txt_title).setText(title)
        popupView.findViewById<TextView>(R.id.txt_content).setText(message)
        // The final true makes the popup focusable, so it takes key input while shown.
        mPopupWindow = PopupWindow(
            popupView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            true
        )
        // popupView has not been measured at this point, so its height is 0 and top is half the
        // screen height. The popup is MATCH_PARENT in both directions, so this offset may push it
        // partly off screen.
        val height =
            Screen.getScreenHeightPixels(AppNextstep.application.applicationContext) - popupView.height
        val top = height / 2
        mPopupWindow.setBackgroundDrawable(
            AppNextstep.application.applicationContext.getDrawable(
                R.drawable.background_grey_11
            )
        )
        mPopupWindow.isOutsideTouchable = true
        // Here the anchor view only supplies the window. Gravity.BOTTOM with offset top lifts the
        // popup that many pixels above the screen bottom.
        mPopupWindow.showAtLocation(
            view,
            Gravity.BOTTOM, 0, top
        )
        popupView.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            mPopupWindow.dismiss()
        }
        // Starts one full view height below and slides up into place over 400 ms, easing in and
        // out.
        val animation: TranslateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f
        )
        animation.duration = 400
        animation.interpolator = AccelerateDecelerateInterpolator()
        popupView.startAnimation(animation)
    }
}
