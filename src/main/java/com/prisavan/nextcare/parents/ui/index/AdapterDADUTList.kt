/*
 * Fills a dashboard list with one row per hour bucket, showing the hour label, the number of
 * unlocks in that hour and the unlock times joined into one string. The caller supplies the rows
 * in dataSource, which must be non-null. onCreateViewHolder inflates a row and caches its three
 * text views in the holder, and onBindViewHolder fills them from the row at that position.
 */
package com.prisavan.nextcare.parents.ui.index

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDDeviceUnlockTimesListDSResp

class AdapterDADUTList(
    var dataSource: ArrayList<ApiCDDeviceUnlockTimesListDSResp>?
):RecyclerView.Adapter<AdapterDADUTList.ViewHolderDeviceUnlockTimesListItem>(){
    private val LOG_TAG:String = "ADAPTER_DASHBOARD_DEVICE_UNLOCK_TIMES_LIST"

    override fun getItemCount(): Int {
        // A null dataSource throws a NullPointerException here.
        return dataSource!!.size
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolderDeviceUnlockTimesListItem {
        val itemView:View = LayoutInflater.from(viewGroup.context)
            .inflate(
                R.layout.view_dashboard_device_unlock_times_list_item,
                viewGroup,
                false)
        return ViewHolderDeviceUnlockTimesListItem(
            itemView)
    }

    override fun onBindViewHolder(
        holder: ViewHolderDeviceUnlockTimesListItem,
        position: Int
    ) {
        // The hour value only gets ":00" appended, so a time_h1 of "08" shows as "08:00".
        holder.txtTime.text = dataSource!![position].time_h1+":00"
        holder.txtUnlockCount.text = dataSource!![position].unlock_time_list.size.toString()

        // Each time is prefixed by two spaces, so times "08:12" and "08:40" give "  08:12  08:40";
        // an empty list leaves the text blank and the count shows "0".
        var textUnlockTimes = ""
        for (unlockTime in dataSource!![position].unlock_time_list) {
            textUnlockTimes+="  "+unlockTime.unlock_time
        }
        holder.txtUnlockTimes.text = textUnlockTimes
    }

    class ViewHolderDeviceUnlockTimesListItem(itemView: View):RecyclerView.ViewHolder(itemView) {
        var txtTime:TextView = itemView.findViewById(R.id.txt_time)
        var txtUnlockCount:TextView = itemView.findViewById(R.id.txt_unlock_count)
        var txtUnlockTimes:TextView = itemView.findViewById(R.id.txt_unlock_times)
    }
}
