/*
 * Shows one grid cell per app record, with the app's icon and name. The adapter keeps the caller's
 * list and reads it by position in getCount and getItem. For each cell, getView inflates the item
 * layout, has Glide load the icon from the URL DeviceBiz builds from the package name, and sets
 * the name text.
 */
package com.prisavan.nextcare.parents.ui.device

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.biz.device.DeviceBiz
import com.prisavan.nextcare.parents.data.api.response.combiner.ApiCPTimeCareDSAppsModeListResp

class AdapterCareTimeAppsList(context: Context, dataList: ArrayList<ApiCPTimeCareDSAppsModeListResp>) : BaseAdapter() {
    private val LOG_TAG: String = "ADAPTER_CARE_TIME_APPS_LIST"

    private var layoutInflater: LayoutInflater
    /**
     * This is the caller's ArrayList itself, not a copy, so the caller's changes show up once the
     * adapter is told the data changed.
     */
    private var dataAppsList: ArrayList<ApiCPTimeCareDSAppsModeListResp> = ArrayList()

    init {
        layoutInflater = LayoutInflater.from(context)
        dataAppsList = dataList
    }

    override fun getCount(): Int {
        return dataAppsList.size
    }

    override fun getItem(position: Int): ApiCPTimeCareDSAppsModeListResp {
        return dataAppsList[position]
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the ID, so an ID follows a row slot rather than a record when
        // the list changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View = layoutInflater.inflate(R.layout.view_care_time_mode_grid_item, null)
        // Glide is bound to the application context, so the load follows the app's lifecycle
        // rather than that of the screen holding the grid.
        Glide.with(AppNextstep.application.applicationContext)
            .load(DeviceBiz.getAppIconURL(dataAppsList[position].package_name))
            .into(view.findViewById<ImageView>(R.id.image_app_icon))
        view.findViewById<TextView>(R.id.txt_app_name).text = dataAppsList[position].app_name
        return view
    }
}
