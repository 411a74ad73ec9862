/*
 * Shows a caller-supplied message with a single acknowledge button in a code-built PopupWindow
 * that slides up from below. The constructor builds the view tree around messageContent and
 * creates the popup once. display() shows the popup over the activity's decor view, makes the
 * button dismiss it and runs the slide animation. Further display() calls reuse the same popup and
 * views.
 */
package com.prisavan.nextcare.parents.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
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
import com.prisavan.nextcare.parents.helper.Utility

open class DialogMessageOK(private val activity: Activity, private val messageTitle:String, private val messageContent:String) : DialogBase() {
    private val LOG_TAG = "DIALOG_MESSAGE_OK"

    /**
     * Every view and drawable here comes from the application context rather than the activity, so
     * they take the application's theme.
     */
    private val content = AppNextstep.application.applicationContext

    private val viewDialog = LinearLayout(AppNextstep.application.applicationContext)

    private val idTxtTitle = 1000
    private val idTxtContent = 1001
    /**
     * display() uses this ID to find the button again under viewDialog. The IDs only need to be
     * unique within this view tree.
     */
    private val idBtnOK = 1002

    private lateinit var popupWindow: PopupWindow


    init {
        viewDialog.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(Utility.dp2px(content, 15f), 0,  Utility.dp2px(content, 15f), 0) }

        viewDialog.orientation = LinearLayout.VERTICAL
        viewDialog.setBackgroundResource(R.drawable.background_rectangle_radius12_gray)

        // One centered row with 15 units of side space and 20 above and below, each passed through
        // Utility.dp2px, holds the message text.
        var layoutContent = LinearLayout(content)
        layoutContent.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { setMargins( Utility.dp2px(content, 15f), Utility.dp2px(content, 20f),  Utility.dp2px(content, 15f), Utility.dp2px(content, 20f)) }
        layoutContent.gravity = Gravity.CENTER
        var txtContent = TextView(content)
        txtContent.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                Utility.dp2px(content, 10f),
                0,
                Utility.dp2px(content, 10f),
                0
            )
        }
        // The message is the only text that varies from caller to caller. The button label is
        // fixed.
        txtContent.text = messageContent
        txtContent.setTextColor(Color.parseColor("#666666"))
        txtContent.textSize = 14f
        txtContent.setId(idTxtContent)
        layoutContent.addView(txtContent)

        var layoutButtons = LinearLayout(content)
        layoutButtons.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(0, 0, 0, Utility.dp2px(content, 20f)) }
        layoutButtons.gravity = Gravity.CENTER
        var btnOK = TextView(content)
        btnOK.layoutParams =
            LinearLayout.LayoutParams(
                Utility.dp2px(content, 150f),
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        btnOK.text = "知道了"
        btnOK.setBackgroundResource(R.drawable.btn_selector)
        btnOK.gravity = Gravity.CENTER
        btnOK.setTextColor(Color.parseColor("#FFFFFF"))
        btnOK.textSize = 16f
        btnOK.setId(idBtnOK)
        layoutButtons.addView(btnOK)

        viewDialog.addView(layoutContent)
        viewDialog.addView(layoutButtons)

        // The final true makes the popup focusable, so it takes key input, such as the back key,
        // while it is shown.
        popupWindow = PopupWindow(
            viewDialog,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            true
        )
    }

    fun display() {
        // viewDialog reports a height of 0 until it has been laid out, so on the first call top is
        // half the screen height. For example, a 1920 px screen gives 960, and once a 300 px
        // dialog is measured, later calls give 810.
        val height =
            Screen.getScreenHeightPixels(content) - viewDialog.height
        val top = height / 2
        popupWindow.isOutsideTouchable = true
        // With Gravity.BOTTOM the y offset lifts the popup's bottom edge top pixels above the
        // screen bottom. With a measured height, this centers the dialog vertically.
        popupWindow.showAtLocation(
            activity.window.decorView,
            Gravity.BOTTOM, 0, top
        )

        // The listener is set on every display() call and replaces the earlier one. The button
        // only closes the popup.
        viewDialog.findViewById<TextView>(idBtnOK).setOnClickListener {
            popupWindow.dismiss()
        }

        // Y moves from 1.0 to 0.0 of the view's own height, so the dialog rises one full height
        // into place over 400 ms.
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
        viewDialog.startAnimation(animation)

    }
}
