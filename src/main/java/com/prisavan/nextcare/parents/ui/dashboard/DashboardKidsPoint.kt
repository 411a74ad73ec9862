/*
 * Renders the kids-points dashboard card, showing a running total and today's points. loadLayout
 * picks the care layout for CARE and TEST_STORE, and the demo layout otherwise. Both variants
 * inflate the same layout, hide the unused blocks and replace the host's children. In care mode,
 * only point_today decides between the filled care block and the blank block.
 */
package com.prisavan.nextcare.parents.ui.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDKidsPointResp

class DashboardKidsPoint(
    private val layoutMode: String,
    private val layoutInflater: LayoutInflater,
    private val viewLayout: ViewGroup,
    private val kidsPointData: ApiCDKidsPointResp?
) : Dashboard() {


    private val LOG_TAG = "DASHBOARD_KIDS_POINT"

    override fun loadLayout() {
        super.loadLayout()

        // As in the other cards, TEST_STORE renders like care; any other mode falls to the demo
        // layout.
        if(layoutMode == "DEMO"){
            layoutDemo()
        }else if(layoutMode == "CARE" || layoutMode == "TEST_STORE"){
            layoutCare()
        }else{
            layoutDemo()
        }

    }

    private fun layoutDemo(){

        val view = layoutInflater.inflate(R.layout.view_dashboard_point_index, null)

        // Demo hides blank and care unconditionally, so the demo block appears even with no data.
        view.findViewById<View>(R.id.dashboard_kids_point_blank).visibility = View.GONE
        view.findViewById<View>(R.id.dashboard_kids_point_care).visibility = View.GONE
        // Only point_today is tested; both it and point_total are written once it is non-null.
        if(kidsPointData?.point_today != null){
            view.findViewById<TextView>(R.id.kids_point_demo).text = "共" + kidsPointData.point_total
            view.findViewById<TextView>(R.id.kids_point_today_demo).text = kidsPointData.point_today
        }

        viewLayout.removeAllViews()
        // Added without explicit params, so the host supplies its default layout params, since the
        // view was inflated with no parent.
        viewLayout.addView(view)

    }

    private fun layoutCare(){

        val view = layoutInflater.inflate(R.layout.view_dashboard_point_index, null)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        if(kidsPointData?.point_today != null){
            view.findViewById<View>(R.id.dashboard_kids_point_demo).visibility = View.GONE
            view.findViewById<View>(R.id.dashboard_kids_point_blank).visibility = View.GONE
            view.findViewById<TextView>(R.id.kids_point_care).text = "共" + kidsPointData.point_total
            view.findViewById<TextView>(R.id.kids_point_today_care).text = kidsPointData.point_today
        }else{
            // With no today value, only the blank block remains visible.
            view.findViewById<View>(R.id.dashboard_kids_point_demo).visibility = View.GONE
            view.findViewById<View>(R.id.dashboard_kids_point_care).visibility = View.GONE
        }

        viewLayout.removeAllViews()
        viewLayout.addView(view, layoutParams)
    }
}
