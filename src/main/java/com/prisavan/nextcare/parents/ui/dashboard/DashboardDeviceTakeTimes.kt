/*
 * Builds the device screen-time card. loadLayout chooses a demo or care rendering from layoutMode,
 * and each rendering inflates one index layout with demo, care and blank panels and hides the ones
 * it doesn't use. When take_time is present, the chosen panel shows it formatted by
 * Formatter.parseSeconds2TimeHMS, plus a bar of take_time as a percent of total_time. The inflated
 * card then replaces the contents of viewLayout. In care mode with data, a tap on the card opens
 * ActivityDADTTList.
 */
package com.prisavan.nextcare.parents.ui.dashboard

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDDeviceTakeTimeResp
import com.prisavan.nextcare.parents.helper.Formatter
import com.prisavan.nextcare.parents.ui.index.ActivityDADTTList

class DashboardDeviceTakeTimes(
    private val layoutMode: String,
    private val layoutInflater: LayoutInflater,
    private val viewLayout: ViewGroup,
    private val deviceTakeTimesData: ApiCDDeviceTakeTimeResp?
) : Dashboard() {

    private val LOG_TAG: String = "DASHBOARD_DEVICE_TAKE_TIMES"

    override fun loadLayout() {
        super.loadLayout()

        // Unknown modes render as demo; TEST_STORE renders as CARE.
        when (layoutMode) {
            "DEMO" -> layoutDemo()
            "CARE" -> layoutCare()
            "TEST_STORE" -> layoutCare()
            else -> layoutDemo()
        }
    }

    private fun layoutDemo() {

        val layoutDeviceTakeTimes = layoutInflater.inflate(R.layout.view_dashboard_device_take_times_index, null)
        // Full-size params are needed because the layout is inflated without a parent, which drops
        // its root layout params.
        val layoutDeviceTakeTimesView = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val layoutDeviceTakeTimesBlank = layoutDeviceTakeTimes.findViewById<View>(R.id.dashboard_device_take_times_blank)
        val layoutDeviceTakeTimesCare = layoutDeviceTakeTimes.findViewById<View>(R.id.dashboard_device_take_times_care)

        // Demo mode always hides the blank and care panels, so the demo panel shows even without
        // data, keeping its layout defaults.
        layoutDeviceTakeTimesBlank.visibility = View.GONE
        layoutDeviceTakeTimesCare.visibility = View.GONE

        if (deviceTakeTimesData?.take_time != null){
            // 使用時間
            val txtDashboardTakeTimesDemo = layoutDeviceTakeTimes.findViewById<TextView>(R.id.txt_take_times_demo)
            txtDashboardTakeTimesDemo.text = Formatter.parseSeconds2TimeHMS(deviceTakeTimesData.take_time.toLong())
            // 百分比
            val prgbDashboardTakeTimesDemo = layoutDeviceTakeTimes.findViewById<ProgressBar>(R.id.prgbar_take_times_demo)
            // Truncated whole percent: 3600 of 14400 seconds gives 360000 / 14400 = 25.
            prgbDashboardTakeTimesDemo.progress =
                (deviceTakeTimesData.take_time.toLong() * 100 / deviceTakeTimesData.total_time.toLong()).toInt()

        }

        viewLayout.removeAllViews()
        viewLayout.addView(layoutDeviceTakeTimes, layoutDeviceTakeTimesView)
    }

    private fun layoutCare() {

        val layoutDeviceTakeTimes = layoutInflater.inflate(R.layout.view_dashboard_device_take_times_index, null)
        val layoutDeviceTakeTimesView = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val layoutDeviceTakeTimesBlank = layoutDeviceTakeTimes.findViewById<View>(R.id.dashboard_device_take_times_blank)
        val layoutDeviceTakeTimesDemo = layoutDeviceTakeTimes.findViewById<View>(R.id.dashboard_device_take_times_demo)

        // With take_time present, the care panel is filled and made tappable; otherwise only the
        // blank panel stays visible.
        if (deviceTakeTimesData?.take_time != null){
            layoutDeviceTakeTimesBlank.visibility = View.GONE
            layoutDeviceTakeTimesDemo.visibility = View.GONE
            val txtDashboardTakeTimesCare = layoutDeviceTakeTimes.findViewById<TextView>(R.id.txt_take_times_care)
            txtDashboardTakeTimesCare.text = Formatter.parseSeconds2TimeHMS(deviceTakeTimesData.take_time.toLong())
            val prgbDashboardTakeTimesCare = layoutDeviceTakeTimes.findViewById<ProgressBar>(R.id.prgbar_take_times_care)
            var percent = (deviceTakeTimesData.take_time.toLong() * 100 / deviceTakeTimesData.total_time.toLong()).toInt()
            // Any value under 1 is shown as 10 rather than 0; for example, 300 of 86400 seconds
            // gives 30000 / 86400 = 0, which becomes 10. Values of 1 and above pass through
            // unchanged.
            percent = if (percent < 1) 10 else percent
            prgbDashboardTakeTimesCare.progress = percent

            // Set on the host container, so tapping anywhere on the card opens the detail list.
            viewLayout.setOnClickListener {

                val intent = Intent(
                    AppNextstep.application.applicationContext,
                    ActivityDADTTList::class.java
                )
                // Passes the already formatted time string under the key TAKE_TIMS, as spelled
                // here.
                intent.putExtra("TAKE_TIMS", Formatter.parseSeconds2TimeHMS(deviceTakeTimesData.take_time.toLong()))
                // Needed because the start comes from the application context, not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppNextstep.application.applicationContext.startActivity(intent)
            }
        } else {
            val layoutDeviceTakeTimesCare = layoutDeviceTakeTimes.findViewById<View>(R.id.dashboard_device_take_times_care)
            layoutDeviceTakeTimesCare.visibility = View.GONE
            layoutDeviceTakeTimesDemo.visibility = View.GONE
        }

        // Clearing first makes each loadLayout call replace the card rather than add another.
        viewLayout.removeAllViews()
        viewLayout.addView(layoutDeviceTakeTimes, layoutDeviceTakeTimesView)
    }
}
