/*
 * Renders the device-unlock-times dashboard card into the host ViewGroup, in a care or demo form
 * chosen by layoutMode. loadLayout calls layoutCare or layoutDemo. Each inflates the same layout,
 * hides the blocks it does not use, and fills in the total and the peak-hour text. Each then
 * stores the chosen chart view in VIEW_LINE_CHART before calling buildChartLine, which plots
 * hourly counts into whatever that field holds. In care mode, tapping the host opens the unlock
 * list screen, with the total and average passed as extras.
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
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDDUTUnlockChartResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDDeviceUnlockTimesResp
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.ui.index.ActivityDADUTList
import java.text.SimpleDateFormat
import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue
import lecho.lib.hellocharts.model.ValueShape
import lecho.lib.hellocharts.model.Viewport
import lecho.lib.hellocharts.view.LineChartView

class DashboardDeviceUnlockTimes(
    private val layoutMode: String,
    private val layoutInflater: LayoutInflater,
    private val viewLayout: ViewGroup,
    private val dataDeviceUnlockTimes: ApiCDDeviceUnlockTimesResp?
) : Dashboard() {


    private val LOG_TAG = "DASHBOARD_DEVICE_UNLOCK_TIMES"
    /**
     * Chart view of the variant last laid out; it stays null until a layout with data assigns it,
     * and while it is null every chart call in buildChartLine does nothing.
     */
    private var VIEW_LINE_CHART : LineChartView? = null

    override fun loadLayout() {
        super.loadLayout()

        Logger.printLine(LOG_TAG, "layoutMode:" + layoutMode)

        // CARE and TEST_STORE share the care layout; DEMO and any unknown mode get the demo
        // layout.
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

        // Inflating with a null parent leaves the view without layout params, so the ones built
        // below apply when it is added.
        val view = layoutInflater.inflate(R.layout.view_dashboard_device_unlock_times_index, null)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        if(dataDeviceUnlockTimes?.unlock_times != null){
            view.findViewById<View>(R.id.block_device_unlock_times_care).visibility = View.GONE
            view.findViewById<View>(R.id.block_device_unlock_times_blank).visibility = View.GONE
            // unlock_times is text, so the unit is appended by string concatenation rather than
            // formatted.
            view.findViewById<TextView>(R.id.txt_device_unlock_times_demo).text = dataDeviceUnlockTimes.unlock_times + "次"
            view.findViewById<TextView>(R.id.txt_device_unlock_times_avg_demo).text = getUnlockTimes(dataDeviceUnlockTimes.unlock_chart)
            VIEW_LINE_CHART = view.findViewById(R.id.lvc_unlock_times_demo)

            buildChartLine(dataDeviceUnlockTimes.unlock_chart)
        }


        // Clearing the host first means a repeated loadLayout replaces the card instead of
        // stacking a second one.
        viewLayout.removeAllViews()
        viewLayout.addView(view, layoutParams)
    }

    private fun layoutCare(){

        val view = layoutInflater.inflate(R.layout.view_dashboard_device_unlock_times_index, null)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        if(dataDeviceUnlockTimes?.unlock_times != null){
            view.findViewById<View>(R.id.block_device_unlock_times_demo).visibility = View.GONE
            view.findViewById<View>(R.id.block_device_unlock_times_blank).visibility = View.GONE
            view.findViewById<TextView>(R.id.txt_device_unlock_times_care).text = dataDeviceUnlockTimes.unlock_times + "次"
            view.findViewById<TextView>(R.id.txt_device_unlock_times_avg_care).text = getUnlockTimes(dataDeviceUnlockTimes.unlock_chart)

            // The listener goes on the host container, not the inflated card, and it captures the
            // response object read when the tap happens.
            viewLayout.setOnClickListener {
                val i = Intent(
                    AppNextstep.application.applicationContext,
                    ActivityDADUTList::class.java
                )
                // This flag is required because the activity is started from the application
                // context, not from an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                i.putExtra("UNLOCK_TIMS", dataDeviceUnlockTimes.unlock_times)
                i.putExtra("UNLOCK_TIMS_AVG", dataDeviceUnlockTimes.unlock_average)
                AppNextstep.application.applicationContext.startActivity(i)
            }
            VIEW_LINE_CHART = view.findViewById(R.id.lvc_unlock_times_care)

            buildChartLine(dataDeviceUnlockTimes.unlock_chart)

        }else{
            view.findViewById<View>(R.id.block_device_unlock_times_demo).visibility = View.GONE
            view.findViewById<View>(R.id.block_device_unlock_times_care).visibility = View.GONE
        }


        viewLayout.removeAllViews()
        viewLayout.addView(view, layoutParams)
    }

    /**
     * Plots one point per hour from 0 up to the current hour, or up to the latest hour in the data
     * when that is later, with hours that have no entry drawn as 0.
     */
    private fun buildChartLine(dataChart: ArrayList<ApiCDDUTUnlockChartResp>){

        // Automatic viewport calculation is turned off so that the viewport set at the end of this
        // method is not recomputed from the data.
        VIEW_LINE_CHART?.setViewportCalculationEnabled(false)

        // hours elapsed today; demo and test-store modes always show the whole day
        var nowHour = SimpleDateFormat("HH").format(System.currentTimeMillis()).toInt() + 1
        if(layoutMode == "DEMO" || layoutMode == "TEST_STORE")
            nowHour = 24
        // an hour past the local one (e.g. a server in another time zone) widens the range
        for(hourUnlockTime in dataChart) nowHour = maxOf(nowHour, hourUnlockTime.time_h1.toInt() + 1)
        // Index equals hour, and a later entry for the same hour overwrites an earlier one. For
        // example, at 14:30 with an entry at hour 16, nowHour is 17 and slots 0 to 16 exist.
        val hourScreenUnlockTimes = arrayOfNulls<Int>(nowHour)
        //init data
        if(nowHour > 0){
            // Every slot starts at 0, so hours absent from the data plot as 0 and the !! reads
            // below find no null.
            for(i in 0 until nowHour){
                hourScreenUnlockTimes[i] = 0
            }
        }

        //fill data
        for(hourUnlockTime in dataChart){
            // time_h1 is used directly as the index; nowHour covers the latest one.
            hourScreenUnlockTimes[hourUnlockTime.time_h1.toInt()] = hourUnlockTime.screen_unlock_times.toInt()
        }

        //init line
        var lineColor = Color.parseColor("#CCCCCC")
        // Grey in DEMO only; CARE and TEST_STORE draw the line green.
        if(layoutMode != "DEMO")
            lineColor = Color.parseColor("#00AC8E")
        var lines: ArrayList<Line> = ArrayList()
        val values: ArrayList<PointValue> = ArrayList()
        if(nowHour > 0){
            // x is the hour and y is that hour's count.
            for(i in 0 until nowHour) values.add(PointValue(i.toFloat(), hourScreenUnlockTimes[i]!!.toFloat()))
        }
        val line = Line(values)
        line.color = lineColor
        line.shape = ValueShape.CIRCLE
        line.setHasLines(true)
        line.setHasPoints(true)
        line.isCubic = false
        line.isFilled = false
        line.setHasLabels(false)
        line.setHasLabelsOnlyForSelected(false)
        lines.add(line)

        //init the content
        val data = LineChartData(lines)
        data.baseValue = Float.NEGATIVE_INFINITY
        data.isValueLabelBackgroundAuto = true
        data.valueLabelBackgroundColor = android.graphics.Color.BLUE
        data.isValueLabelBackgroundEnabled = true
        data.setValueLabelsTextColor(Color.parseColor("#999999"))
        data.setValueLabelTextSize(12)

        //init the axis
        val axisX = Axis()
        val axisY = Axis().setHasLines(true)
        axisX.textColor = Color.parseColor("#CCCCCC")
        axisY.textColor = Color.parseColor("#CCCCCC")
        axisX.name = "时刻"
        data.setAxisXBottom(axisX)
        data.setAxisYLeft(axisY)
        VIEW_LINE_CHART?.lineChartData = data


        //init the viewport
        val maxViewport = VIEW_LINE_CHART?.maximumViewport
        val viewport = Viewport(maxViewport)
        viewport.left = 0f
        var max = 0
        // For example, counts 0, 3, 7, 2 give max 7, which becomes the top of the viewport.
        if(nowHour > 0){
            for(i in 0 until nowHour){
                if(hourScreenUnlockTimes[i]!! > max)
                    max = hourScreenUnlockTimes[i]!!
            }
        }
        // The top is the largest hourly count, at least 1 so the viewport keeps a height when
        // every hour is 0.
        viewport.top = maxOf(max, 1).toFloat()
        viewport.bottom = 0f
        // The right edge is the last plotted hour, so the x range exactly covers the points; at
        // least 1 so the viewport keeps a width in the first hour of the day.
        viewport.right = maxOf(nowHour - 1, 1).toFloat()
        // Using the same box for the maximum and current viewport shows the full range at once.
        VIEW_LINE_CHART?.maximumViewport = viewport
        VIEW_LINE_CHART?.currentViewport = viewport

    }

    /**
     * Keeps the first hour whose count is strictly above every earlier one, so ties go to the
     * earlier list entry. For example, hours 9, 20, 21 with counts 4, 6, 6 yield 6 at hour 20.
     * With an empty list or all counts 0, the result is 0 with an empty hour string. A non-numeric
     * count makes toInt throw.
     */
    private fun getUnlockTimes(dataChart: ArrayList<ApiCDDUTUnlockChartResp>): String{
        var maxUnlockTimes = 0
        var maxUnlockH : String = ""
        for(hourUnlockTime in dataChart){
            if(hourUnlockTime.screen_unlock_times.toInt() > maxUnlockTimes){
                maxUnlockTimes = hourUnlockTime.screen_unlock_times.toInt()
                maxUnlockH = hourUnlockTime.time_h1
            }
        }
        return "打开最多记录" + maxUnlockTimes + "次/" + maxUnlockH + "点"
    }
}
