/*
 * Builds the app screen-time card on the dashboard. loadLayout picks a demo or care rendering from
 * layoutMode. Each path inflates one index layout holding demo, care and blank panels, hides the
 * panels it doesn't use, adds one row per app in take_time_top, and then replaces whatever
 * viewLayout held with the result. Each row's bar shows that app's share of sum_take_time as a
 * whole percent. Only the care path with data attaches a tap handler on viewLayout that opens
 * ActivityDAATTList.
 */
package com.prisavan.nextcare.parents.ui.dashboard

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDAppsTakeTimesTopResp
import com.prisavan.nextcare.parents.helper.Formatter
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.helper.Utility
import com.prisavan.nextcare.parents.ui.index.ActivityDAATTList

class DashboardAppTakeTimes (
    private val layoutMode: String,
    private val layoutInflater: LayoutInflater,
    private val viewLayout: ViewGroup,
    private val appTakeTimesData: ApiCDAppsTakeTimesTopResp?
) : Dashboard() {

    /**
     * Tag for Logger output; loadLayout logs the mode it received under it.
     */
    private val LOG_TAG: String = "DASHBOARD_APP_TAKE_TIMES"

    override fun loadLayout() {
        super.loadLayout()

        Logger.printLine(LOG_TAG, "==:" + layoutMode)
        // Unknown modes fall back to the demo rendering, and TEST_STORE renders the same as CARE.
        when (layoutMode) {
            "DEMO" -> layoutDemo()
            "CARE" -> layoutCare()
            "TEST_STORE" -> layoutCare()
            else -> layoutDemo()
        }
    }

    /**
     * Shows the demo panel. The care and blank panels are always hidden here, so with no data the
     * demo panel stays visible with an empty list.
     */
    private fun layoutDemo() {

        // Inflated with no parent, so the root layout params from the XML are dropped; the
        // explicit params passed to addView below set the size instead.
        val layoutAppTakeTimes = layoutInflater.inflate(R.layout.view_dashboard_app_take_times_index, null)
        val layoutAppTakeTimesList = layoutAppTakeTimes.findViewById<ViewGroup>(R.id.app_take_times_list_demo)
        val layoutAppTakeTimesCare = layoutAppTakeTimes.findViewById<View>(R.id.dashboard_app_take_times_care)
        val layoutAppTakeTimesBlank = layoutAppTakeTimes.findViewById<View>(R.id.dashboard_app_take_times_blank)

        layoutAppTakeTimesCare.visibility = View.GONE
        layoutAppTakeTimesBlank.visibility = View.GONE

        if (appTakeTimesData?.sum_take_time != null) {
            // Row height 100 is raw pixels, since LayoutParams takes pixels, while the bottom
            // margin comes from Utility.dp2px with 10f; one params object is shared by every row.
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                100
            )
            params.setMargins(0,0,0, Utility.dp2px(AppNextstep.application.applicationContext, 10f))
            for(item in appTakeTimesData.take_time_top){
                val layoutItem = layoutInflater.inflate(R.layout.view_dashboard_app_take_times_item, null)

                val imgIcon = layoutItem.findViewById<ImageView>(R.id.image_app_icon)
                val txtName = layoutItem.findViewById<TextView>(R.id.txt_app_name)
                val txtTimes = layoutItem.findViewById<TextView>(R.id.txt_app_take_times)
                val prgBar = layoutItem.findViewById<ProgressBar>(R.id.prgbar_app_take_times)
                // Glide loads the icon asynchronously, tied to the application context rather than
                // to a screen.
                Glide.with(AppNextstep.application.applicationContext).load(item.icon).into(imgIcon)
                txtName.text = item.app_name
                txtTimes.text = Formatter.parseSeconds2TimeCHMS2(item.take_time.toLong())
                // Integer percent, truncated: 1800 of 7200 seconds gives 180000 / 7200 = 25, and
                // 50 of 7200 gives 0.
                prgBar.progress = (item.take_time.toLong() * 100 / appTakeTimesData.sum_take_time.toLong()).toInt()
                layoutAppTakeTimesList.addView(layoutItem, params)
            }
        }

        // Clearing first makes each loadLayout call replace the card instead of stacking a second
        // copy under the first.
        viewLayout.removeAllViews()
        viewLayout.addView(
            layoutAppTakeTimes, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * With take_time_top present, shows the care panel with styled rows and makes the container
     * tappable; otherwise only the blank panel remains visible.
     */
    private fun layoutCare() {

        val layoutAppTakeTimes = layoutInflater.inflate(R.layout.view_dashboard_app_take_times_index, null)
        val layoutAppTakeTimesList = layoutAppTakeTimes.findViewById<ViewGroup>(R.id.app_take_times_list_care)
        val layoutAppTakeTimesDemo = layoutAppTakeTimes.findViewById<View>(R.id.dashboard_app_take_times_demo)
        val layoutAppTakeTimesCare = layoutAppTakeTimes.findViewById<View>(R.id.dashboard_app_take_times_care)
        val layoutAppTakeTimesBlank = layoutAppTakeTimes.findViewById<View>(R.id.dashboard_app_take_times_blank)

        if (appTakeTimesData?.take_time_top != null){
            layoutAppTakeTimesDemo.visibility = View.GONE
            layoutAppTakeTimesBlank.visibility = View.GONE
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                100
            )
            params.setMargins(0,0,0, Utility.dp2px(AppNextstep.application.applicationContext, 10f))
            for(item in appTakeTimesData.take_time_top){
                val layoutItem = layoutInflater.inflate(R.layout.view_dashboard_app_take_times_item, null)

                val imgIcon = layoutItem.findViewById<ImageView>(R.id.image_app_icon)
                val txtName = layoutItem.findViewById<TextView>(R.id.txt_app_name)
                val txtTimes = layoutItem.findViewById<TextView>(R.id.txt_app_take_times)
                val prgBar = layoutItem.findViewById<ProgressBar>(R.id.prgbar_app_take_times)
                Glide.with(AppNextstep.application.applicationContext).load(item.icon).into(imgIcon)
                txtName.text = item.app_name
                // Care rows override the item layout's default look with dark name text, the green
                // progress drawable and its track background.
                txtName.setTextColor(Color.parseColor("#333333"))
                txtTimes.text = Formatter.parseSeconds2TimeCHMS2(item.take_time.toLong())
                prgBar.progress = (item.take_time.toLong() * 100 / appTakeTimesData.sum_take_time.toLong()).toInt()
                prgBar.progressDrawable = AppNextstep.application.applicationContext.getDrawable(R.drawable.mygreenprogressbar)
                prgBar.setBackgroundResource(R.drawable.mybackprogressbar)
                layoutAppTakeTimesList.addView(layoutItem, params)
            }

            // The listener goes on the host container, so tapping anywhere on the card opens the
            // detail list.
            viewLayout.setOnClickListener{

                val intent = Intent(
                    AppNextstep.application.applicationContext,
                    ActivityDAATTList::class.java
                )
                // Required because the activity is started from the application context, which has
                // no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppNextstep.application.applicationContext.startActivity(intent)

            }
        } else {
            // No data: hiding the demo and care panels leaves the blank panel as the only visible
            // one.
            layoutAppTakeTimesDemo.visibility = View.GONE
            layoutAppTakeTimesCare.visibility = View.GONE
        }

        viewLayout.removeAllViews()
        viewLayout.addView(
            layoutAppTakeTimes, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
    }
}
