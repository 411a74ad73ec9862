/*
 * Fills a dashboard list where each row shows an app's icon, name, formatted usage time and a
 * progress bar giving that app's share of the total. The caller supplies the rows in dataList and
 * the total in sumTakeTime, and both must be set before binding. onCreateViewHolder inflates a row
 * and caches its views in the holder, which onBindViewHolder then fills for each position.
 */
package com.prisavan.nextcare.parents.ui.index

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDATTTakeTimeTopResp
import com.prisavan.nextcare.parents.helper.Formatter

class AdapterDAATTList(
    var dataList:ArrayList<ApiCDATTTakeTimeTopResp>?
):RecyclerView.Adapter<AdapterDAATTList.ViewHolderAppsTakeTimeTopListItem>() {
    private val LOG_TAG:String = "ADAPTER_DASHBOARD_APPS_TAKE_TIME_TOP_LIST"
    /**
     * Denominator for every row's progress bar; it must be a nonzero total before rows bind,
     * because at zero the Long division in onBindViewHolder throws ArithmeticException.
     */
    var sumTakeTime:Int = 0

    override fun getItemCount(): Int {
        // dataList must be non-null once the list is attached, or this throws a
        // NullPointerException.
        return dataList!!.size
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolderAppsTakeTimeTopListItem {
        val itemView:View = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.view_dashboard_apps_take_time_top_list_item,
            viewGroup,
            false
        )
        return ViewHolderAppsTakeTimeTopListItem(
            itemView
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolderAppsTakeTimeTopListItem,
        position: Int
    ) {
        // Glide is given the application context, so the icon load follows the application's
        // lifecycle rather than any screen's.
        Glide.with(AppNextstep.application.applicationContext)
            .load(dataList!![position].icon)
            .into(holder.imageAppIcon)

        holder.txtAppName.text = dataList!![position].app_name
        holder.txtAppTakeTimes.text = Formatter.parseSeconds2TimeCHMS2(dataList!![position].take_time.toLong())
        // Multiplying before dividing, in Long, keeps the percentage from truncating to 0 and
        // avoids Int overflow; for example take_time 90 with sumTakeTime 360 gives 9000/360 = 25.
        holder.prgbarAppTakeTimes.progress =
            (
                    (
                            dataList!![position].take_time.toLong()*100)/sumTakeTime
                            ).toInt()
    }


    class ViewHolderAppsTakeTimeTopListItem(itemView: View):RecyclerView.ViewHolder(itemView) {
        var imageAppIcon:ImageView = itemView.findViewById(R.id.image_app_icon)
        var txtAppName:TextView = itemView.findViewById(R.id.txt_app_name)
        var txtAppTakeTimes:TextView = itemView.findViewById(R.id.txt_app_take_times)
        var prgbarAppTakeTimes:ProgressBar = itemView.findViewById(R.id.prgbar_app_take_times)
    }
}
