/*
 * Holds one app entry of a timeline hour: its name, take time and icon.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

class ApiCDTimelineListDSList0Resp(
    var app_name: String,
    var take_time: String,
    var icon: String
) {
    /**
     * Unlike the dashboard classes, puts no spaces after the commas.
     */
    override fun toString(): String {
        return "app_name=$app_name,take_time=$take_time,icon=$icon"
    }
}
