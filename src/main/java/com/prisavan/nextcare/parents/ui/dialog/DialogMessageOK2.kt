/*
 * Builds a modal message box entirely in code and shows it in a full-screen PopupWindow over an
 * Activity. The constructor assembles the view tree once and wraps it in the popup. The tree is a
 * backdrop holding a rounded white card with a title row, a content row and a single fixed-label
 * button. display() then attaches the popup to the activity's window and makes the button dismiss
 * it. It must therefore be called after construction and only while the activity's window exists.
 */
package com.prisavan.nextcare.parents.ui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.DialogBase
import com.prisavan.nextcare.parents.helper.Utility

/**
 * Views are built from the application context; the passed activity is used only as the anchor in
 * display.
 */
open class DialogMessageOK2(private val activity: Activity, private val messageTitle:String, private val messageContent:String) : DialogBase() {

    private val LOG_TAG = "DIALOG_MESSAGE_OK"
    private val content: Context = AppNextstep.application.applicationContext

    private val viewDialog: LinearLayout
    /**
     * Fixed ids let display find the button with findViewById after the tree is built; they only
     * need to be unique within this popup's tree.
     */
    private val idTxtTitle = 1000
    private val idTxtContent = 1001
    private val idBtnOK = 1002

    private var popupWindow:PopupWindow? = null

    init {

        val content = AppNextstep.application.applicationContext

        // Root view fills the popup and centers its single child, the card, both ways; the leading
        // alpha byte of the colour string keeps the backdrop see-through.
        viewDialog = LinearLayout(content)
        viewDialog.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        viewDialog.orientation = LinearLayout.VERTICAL
        viewDialog.gravity = Gravity.CENTER
        viewDialog.setBackgroundColor(Color.parseColor("#66000000"))


        // dialog main
        val uiDialog = LinearLayout(content)
        val uiParamsDialog = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT )
        // 20dp side margins, converted via Utility.dp2px, keep the card off the screen edges, so a
        // MATCH_PARENT card spans the width minus 40dp.
        uiParamsDialog.setMargins(Utility.dp2px(content, 20F), 0, Utility.dp2px(content, 20f), 0)
        uiDialog.layoutParams = uiParamsDialog
        val bgDrawable2 = content.getDrawable(R.drawable.background_rectangle_radius12_white)
        uiDialog.setBackgroundDrawable(bgDrawable2)
        uiDialog.orientation = LinearLayout.VERTICAL
        uiDialog.gravity = Gravity.CENTER


        //ui Title
        val uiDialogTitle = LinearLayout(content)
        val uiParamsDialogTitle = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT )
        uiParamsDialogTitle.setMargins(0,Utility.dp2px(content, 20f), 0, Utility.dp2px(content, 20f))
        uiDialogTitle.layoutParams = uiParamsDialogTitle
        uiDialogTitle.gravity = Gravity.CENTER

        val uiTitle = TextView(content)
        uiTitle.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        uiTitle.text = messageTitle
        uiTitle.setTextColor(Color.parseColor("#666666"))
        uiTitle.textSize = 16F
        uiTitle.setTypeface(null, Typeface.BOLD)
        uiTitle.id = idTxtTitle
        uiDialogTitle.addView(uiTitle)

        //ui Content
        val uiDialogContent = LinearLayout(content)
        val uiParamsDialogContent = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT )
        // No top margin, since the title row's 20dp bottom margin already spaces it; the 20dp
        // bottom margin separates it from the button row.
        uiParamsDialogContent.setMargins(Utility.dp2px(content, 20F),0, Utility.dp2px(content, 20f), Utility.dp2px(content, 20f))
        uiDialogContent.layoutParams = uiParamsDialogContent
        val bgContentDrawable = content.getDrawable(R.drawable.background_rectangle_radius12_white)
        uiDialogContent.setBackgroundDrawable(bgContentDrawable)
        uiDialogContent.gravity = Gravity.CENTER

        val uiContent = TextView(content)
        uiContent.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        uiContent.text = messageContent
        uiContent.setTextColor(Color.parseColor("#666666"))
        uiContent.textSize = 14F
        uiContent.id = idTxtContent
        uiDialogContent.addView(uiContent)

        // UI OK Btn
        val uiDialogOKBtn = LinearLayout(content)
        val uiParamsDialogOKBtn = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT )
        uiParamsDialogOKBtn.setMargins(0, 0, 0,Utility.dp2px(content, 20f))
        uiDialogOKBtn.layoutParams = uiParamsDialogOKBtn
        uiDialogOKBtn.gravity = Gravity.CENTER

        val uiOKBtn = TextView(content)
        // The button is a TextView with a fixed 150dp width, and btn_selector supplies its
        // background.
        uiOKBtn.layoutParams = LinearLayout.LayoutParams(Utility.dp2px(content, 150F), LinearLayout.LayoutParams.WRAP_CONTENT)
        uiOKBtn.text = "知道了"
        uiOKBtn.setBackgroundResource(R.drawable.btn_selector)
        uiOKBtn.gravity = Gravity.CENTER
        uiOKBtn.setTextColor(Color.parseColor("#FFFFFF"))
        uiOKBtn.textSize = 16F
        uiOKBtn.id = idBtnOK
        uiDialogOKBtn.addView(uiOKBtn)

        //接上
        uiDialog.addView(uiDialogTitle)
        uiDialog.addView(uiDialogContent)
        uiDialog.addView(uiDialogOKBtn)

        viewDialog.addView(uiDialog)



        // Sized to the whole window and created focusable (last argument true), so it takes input
        // while shown.
        popupWindow = PopupWindow(viewDialog, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true)
    }
    /**
     * Each call shows the popup again and sets a new click listener, which replaces any earlier
     * one on the button.
     */
    fun display() {
        popupWindow!!.isOutsideTouchable = true
        // Anchored to the decor view with offsets 0,0, so it appears centered over the activity.
        popupWindow!!.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)

        viewDialog.findViewById<TextView>(idBtnOK).setOnClickListener {
            // Dismiss only hides the popup; the view tree stays in this object, so display can be
            // called again.
            popupWindow!!.dismiss()
        }
    }


}
