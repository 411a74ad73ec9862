/*
 * Builds a bind prompt in code, with a title, one line of text and one button, and shows it in a
 * PopupWindow that slides up from below. The constructor assembles the view tree and creates the
 * popup once. display() then shows the popup over the activity's decor view, makes the button
 * dismiss it and starts the slide. Each later display() call reuses the same popup and views.
 */
package com.prisavan.nextcare.parents.ui.dialog

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.DialogBase
import com.prisavan.nextcare.parents.helper.Screen
import com.prisavan.nextcare.parents.helper.Utility

open class DialogGoBind(private val activity: FragmentActivity) : DialogBase() {
    private val LOG_TAG = "DIALOG_GO_BIND"

    /**
     * Every view and drawable here comes from the application context rather than the activity, so
     * they take the application's theme.
     */
    private val content = AppNextstep.application.applicationContext

    private val viewDialog = LinearLayout(AppNextstep.application.applicationContext)

    /**
     * These hand-set IDs let display() find the button again with findViewById on viewDialog. They
     * only need to be unique within this view tree.
     */
    private val idTxtTitle = 1000
    private val idTxtContent = 1001
    private val idBtnBind = 1002

    private lateinit var popupWindow: PopupWindow

    private var alertDialog: AlertDialog?=null

    init {
        viewDialog.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(Utility.dp2px(content, 30f), 0, Utility.dp2px(content, 30f), 0) }

        viewDialog.orientation = LinearLayout.VERTICAL
        viewDialog.setBackgroundResource(R.drawable.background_rectangle_radius12_white)

        var layoutTitle = LinearLayout(content)
        layoutTitle.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(0, Utility.dp2px(content, 20f), 0, Utility.dp2px(content, 20f)) }
        layoutTitle.gravity = Gravity.CENTER
        var txtTitle = TextView(content).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            text = "绑定孩子设备"
            setTextColor(Color.parseColor("#333333"))
            textSize = 20f
            setTypeface(null, Typeface.BOLD)
            setId(idTxtTitle)
        }
        layoutTitle.addView(txtTitle)

        var layoutContent = LinearLayout(content)
        layoutContent.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(0, 0, 0, Utility.dp2px(content, 20f)) }
        layoutContent.gravity = Gravity.CENTER
        var txtContent = TextView(content)
        txtContent.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                Utility.dp2px(content, 20f),
                0,
                Utility.dp2px(content, 20f),
                0
            )
        }
        txtContent.text = "绑定孩子的手机，更好守护孩子成长！"
        txtContent.setTextColor(Color.parseColor("#666666"))
        txtContent.textSize = 16f
        txtContent.setId(idTxtContent)
        layoutContent.addView(txtContent)

        var layoutButtons = LinearLayout(content)
        layoutButtons.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(0, 0, 0, Utility.dp2px(content, 20f)) }
        layoutButtons.gravity = Gravity.CENTER
        var txtBind = TextView(content)
        txtBind.layoutParams =
            LinearLayout.LayoutParams(
                Utility.dp2px(content, 150f),
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        txtBind.text = "立即绑定"
        txtBind.setBackgroundResource(R.drawable.btn_selector)
        txtBind.gravity = Gravity.CENTER
        txtBind.setTextColor(Color.parseColor("#FFFFFF"))
        txtBind.textSize = 20f
        txtBind.setTypeface(null, Typeface.BOLD)
        txtBind.setId(idBtnBind)
        layoutButtons.addView(txtBind)


        viewDialog.addView(layoutTitle)
        viewDialog.addView(layoutContent)
        viewDialog.addView(layoutButtons)

        // The final true makes the popup focusable, so it receives key input, such as the back
        // key, while it is shown.
        popupWindow = PopupWindow(
            viewDialog,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            true
        )


    }

    fun display() {
        // Until the popup has been laid out once, viewDialog.height reads 0, so on the first call
        // top is half the screen height. Later calls use the measured height. For example, on a
        // 2000 px screen with a 400 px dialog, height is 1600 and top is 800.
        val height =
            Screen.getScreenHeightPixels(content) - viewDialog.height
        val top = height / 2
        popupWindow.setBackgroundDrawable(content.getDrawable(R.drawable.background_grey_11))
        popupWindow.isOutsideTouchable = true
        // With Gravity.BOTTOM the y offset lifts the popup's bottom edge that many pixels above
        // the screen bottom. In the example above, the 400 px dialog spans 800 to 1200 px from the
        // top and so sits centered.
        popupWindow.showAtLocation(
            activity.window.decorView,
            Gravity.BOTTOM, 0, top
        )

        // The listener is attached again on every display() call and replaces the earlier one. The
        // button only closes the popup.
        viewDialog.findViewById<TextView>(idBtnBind).setOnClickListener {
            popupWindow.dismiss()
        }

        // Y runs from 1.0 to 0.0 of the view's own height, so the dialog starts one full height
        // below its place and eases up into it over 400 ms.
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
