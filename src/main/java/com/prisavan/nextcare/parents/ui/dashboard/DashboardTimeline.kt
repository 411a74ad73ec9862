/*
 * Builds the device timeline card inside a host ViewGroup. loadLayout dispatches on the mode
 * string to a demo or a care renderer. Both renderers inflate the same timeline layout and hide
 * the sections they don't use. For each timeline entry they append one row, made of a fixed-width
 * time label followed by a full-width content label, to that mode's item container. The host
 * container's children are then replaced by the card. In care mode, when there are entries,
 * tapping the host opens the timeline list screen.
 */
package com.prisavan.nextcare.parents.ui.dashboard

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDTimelineResp
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.ui.index.ActivityDTList

/**
 * The constructor takes a non-null list, yet it is stored in a nullable field, and both renderers
 * check that field before reading it.
 */
class DashboardTimeline(layoutMode: String, layoutInflater: LayoutInflater, viewLayout: ViewGroup, timelineData: ArrayList<ApiCDTimelineResp>) :Dashboard() {
    private val LOG_TAG = "DASHBOARD_TIME_LINE"
    private var layoutMode = ""
    private var layoutInflater: LayoutInflater? = null
    private var viewLayout: ViewGroup? = null
    private var timelineData:ArrayList<ApiCDTimelineResp>? = null

    init {
        this.layoutMode = layoutMode
        this.layoutInflater = layoutInflater
        this.viewLayout = viewLayout
        this.timelineData = timelineData
    }

    override fun loadLayout() {
        super.loadLayout()
        Logger.printLine(LOG_TAG, "==:"+layoutMode)

        // Same dispatch as the rating card: "CARE" and "TEST_STORE" use the care renderer, and
        // every other value, including "DEMO", uses the demo one.
        when (layoutMode) {
            "DEMO" -> {
                layoutDemo()
            }
            "CARE" -> {
                layoutCare()
            }
            "TEST_STORE" -> {
                layoutCare()
            }
            else -> {
                layoutDemo()
            }
        }
    }

    private fun layoutDemo() {
        val item: View = layoutInflater!!.inflate(R.layout.view_dashboard_device_timeline_index, null)
        // MATCH_PARENT in both directions makes the card fill the host container when it is added
        // at the end.
        val layoutItem = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        item.findViewById<View>(R.id.dashboard_device_timeline_blank).visibility = View.GONE
        item.findViewById<View>(R.id.dashboard_device_timeline_care).visibility = View.GONE

        Logger.printLine(LOG_TAG, "==:"+timelineData!!.size)
        // An empty list leaves the demo item container with no rows. The blank and care sections
        // were already hidden above, so the demo section is what stays visible.
        if (timelineData != null && timelineData!!.size > 0) {
            val layoutTimeLineLabel:ViewGroup = item.findViewById(R.id.dashboard_device_timeline_item_demo)
            // The time labels get a fixed width of 168 pixels, so the content labels line up in
            // one column. One params object is shared by every time label, and contentParams is
            // shared in the same way by every content label.
            val timeParams = LinearLayout.LayoutParams(
                168,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val contentParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // Each entry becomes its own row, and a new LinearLayout is horizontal by default, so
            // the time label sits to the left of the content. For example, three entries give
            // three rows, appended in list order.
            for (timeline in timelineData!!) {
                val layoutTimeLine = LinearLayout(AppNextstep.application.applicationContext)
                val labelTime = TextView(AppNextstep.application.applicationContext)
                val labelContent = TextView(AppNextstep.application.applicationContext)
                // If time or content is nullable, Kotlin's toString turns a null value into the
                // text "null" rather than failing.
                labelTime.text = timeline.time.toString()
                labelTime.setTextColor(Color.parseColor("#999999"))
                labelTime.setTextSize(14F)
                labelTime.layoutParams = timeParams

                labelContent.text = timeline.content.toString()
                labelContent.setTextColor(Color.parseColor("#999999"))
                labelContent.setTextSize(14F)
                labelContent.layoutParams = contentParams

                // The 10-pixel top padding puts a gap between rows. The views are created from the
                // application context, not from the inflater's context.
                layoutTimeLine.setPadding(0, 10, 0, 0)
                layoutTimeLine.addView(labelTime)
                layoutTimeLine.addView(labelContent)

                layoutTimeLineLabel.addView(layoutTimeLine)
            }
        }

        // Removing the old children first means repeated loads replace the card instead of adding
        // to it.
        viewLayout!!.removeAllViews()
        viewLayout!!.addView(item, layoutItem)
    }

    private fun layoutCare() {
        val item: View = layoutInflater!!.inflate(R.layout.view_dashboard_device_timeline_index, null)
        val layoutItem = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        // The care section is shown only when there is at least one entry. A null or empty list
        // goes to the else branch, which leaves only the blank section visible.
        if (timelineData != null && timelineData!!.size > 0) {
            item.findViewById<View>(R.id.dashboard_device_timeline_demo).visibility = View.GONE
            item.findViewById<View>(R.id.dashboard_device_timeline_blank).visibility = View.GONE
            val layoutTimeLineLabel:ViewGroup = item.findViewById(R.id.dashboard_device_timeline_item_care)
            val timeParams = LinearLayout.LayoutParams(
                168,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val contentParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            for (timeline in timelineData!!) {
                val layoutTimeLine = LinearLayout(AppNextstep.application.applicationContext)
                val labelTime = TextView(AppNextstep.application.applicationContext)
                val labelContent = TextView(AppNextstep.application.applicationContext)
                labelTime.text = timeline.time.toString()
                labelTime.setTextColor(Color.parseColor("#999999"))
                labelTime.setTextSize(14F)
                labelTime.layoutParams = timeParams

                labelContent.text = timeline.content.toString()
                // Care rows differ from demo rows only in the content colour: #333333 here,
                // against #999999 in the demo rows.
                labelContent.setTextColor(Color.parseColor("#333333"))
                labelContent.setTextSize(14F)
                labelContent.layoutParams = contentParams

                layoutTimeLine.setPadding(0, 10, 0, 0)
                layoutTimeLine.addView(labelTime)
                layoutTimeLine.addView(labelContent)

                layoutTimeLineLabel.addView(layoutTimeLine)
            }
            // Like the rating card, this handler is attached to the host and starts the activity
            // from the application context, which needs FLAG_ACTIVITY_NEW_TASK. No extras are
            // passed to the list screen.
            viewLayout!!.setOnClickListener {
                val intent = Intent(AppNextstep.application.applicationContext,
                    ActivityDTList::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppNextstep.application.applicationContext.startActivity(intent)
            }
        } else {
            item.findViewById<View>(R.id.dashboard_device_timeline_demo).visibility = View.GONE
            item.findViewById<View>(R.id.dashboard_device_timeline_care).visibility = View.GONE
        }

        // Replaces whatever the host held with the freshly built card.
        viewLayout!!.removeAllViews()
        viewLayout!!.addView(item, layoutItem)
    }
}
