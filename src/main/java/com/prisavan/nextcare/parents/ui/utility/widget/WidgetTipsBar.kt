/*
 * Inflates a bottom-style tips bar, writes the given text into its txt_tips view and appends the
 * bar to the supplied container. The caller builds the widget with a mode, text, inflater and
 * parent view, then calls loadLayout, which takes the same path for every mode.
 */
package com.prisavan.nextcare.parents.ui.utility.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R

open class WidgetTipsBar (

    private val tipsMode: String,
    private val tipsText: String,
    private val layoutInflater: LayoutInflater,
    private val viewLayout: ViewGroup


) : Widget() {

    private val LOG_TAG = "WIDGET_TIPS_BAR"
    private val content: Context = AppNextstep.application.applicationContext


    /**
     * Holds the bar inflated by loadLayout; it stays null until then.
     */
    private var viewTips: View? = null
    private val idTxtTips = 1000
    private val idBtnAction = 1001

    override fun loadLayout() {
        super.loadLayout()


        // Both branches call layoutTips, so tipsMode does not change the result.
        if (tipsMode == "TIPS_ONLY") {

            layoutTips()
        } else {

            layoutTips()

        }
    }

    /**
     * Each call appends another bar, and viewTips then refers only to the newest one.
     */
    private fun layoutTips() {
        // Inflated with no parent, so the root's XML layout params are dropped and the params
        // below set its size.
        viewTips = layoutInflater.inflate(R.layout.widget_tips_bar_style_bottom, null)

        // The bar fills the container's width and is only as tall as its content.
        val viewTipsParam = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        viewTips!!.findViewById<TextView>(R.id.txt_tips).text = tipsText


        //addView
        viewLayout.addView(viewTips, viewTipsParam)
    }


}
