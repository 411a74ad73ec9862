/*
 * Renders the kids-location dashboard card into the host ViewGroup. loadLayout sends CARE and
 * TEST_STORE to the care layout, and every other mode to the demo layout. Both inflate the same
 * layout and hide all but one block, then replace the host's children with it. In care mode, a
 * missing location_desc leaves only the blank block. When location_desc is present, the care block
 * is shown and a tap on the host opens the location list screen.
 */
package com.prisavan.nextcare.parents.ui.dashboard

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDKidsLocationResp
import com.prisavan.nextcare.parents.ui.index.ActivityKLList

class DashboardKidsLocation(
    private val layoutMode: String,
    private val layoutInflater: LayoutInflater,
    private val viewLayout: ViewGroup,
    private val kidsLocationData: ApiCDKidsLocationResp?
) : Dashboard() {

    private val LOG_TAG = "DASHBOARD_KIDS_LOCATION"

    override fun loadLayout() {
        super.loadLayout()

        when (layoutMode) {
            "TEST_STORE" -> {
                layoutCare()
            }
            "CARE" -> {
                layoutCare()
            }
            "DEMO" -> {
                layoutDemo()
            }
            else -> {
                layoutDemo()
            }
        }
    }

    private fun layoutDemo(){

        val view = layoutInflater.inflate(R.layout.view_dashboard_location_index, null)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Demo hides these two blocks whether or not data exists, so the demo block always shows,
        // keeping its layout text when location_desc is null.
        view.findViewById<View>(R.id.dashboard_kids_location_blank).visibility = View.GONE
        view.findViewById<View>(R.id.dashboard_kids_location_care).visibility = View.GONE
        if(kidsLocationData?.location_desc != null){
            view.findViewById<TextView>(R.id.kids_location_now_demo).text = kidsLocationData.location_desc
        }

        viewLayout.removeAllViews()
        viewLayout.addView(view, layoutParams)
    }

    private fun layoutCare(){

        val view = layoutInflater.inflate(R.layout.view_dashboard_location_index, null)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        if(kidsLocationData?.location_desc != null){
            view.findViewById<View>(R.id.dashboard_kids_location_demo).visibility = View.GONE
            view.findViewById<View>(R.id.dashboard_kids_location_blank).visibility = View.GONE
            view.findViewById<TextView>(R.id.kids_location_now_care).text = kidsLocationData.location_desc

            // The listener is set on the host container; FLAG_ACTIVITY_NEW_TASK is needed because
            // the start comes from the application context.
            viewLayout.setOnClickListener {
                val i = Intent(
                    AppNextstep.application.applicationContext,
                    ActivityKLList::class.java
                )
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                AppNextstep.application.applicationContext.startActivity(i)
            }
        }else{
            // Without a description, only the blank block stays visible.
            view.findViewById<View>(R.id.dashboard_kids_location_demo).visibility = View.GONE
            view.findViewById<View>(R.id.dashboard_kids_location_care).visibility = View.GONE
        }


        // Clearing first keeps one card in the host across repeated loadLayout calls.
        viewLayout.removeAllViews()
        viewLayout.addView(view, layoutParams)
    }
}
