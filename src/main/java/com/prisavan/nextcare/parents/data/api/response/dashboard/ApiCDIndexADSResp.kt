/*
 * Holds the dashboard response as one object: a rating section, which is the only one declared
 * nullable, plus point, location, banner, device-usage, timeline and top-app sections.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

class ApiCDIndexADSResp(
    var kids_rating: ApiCDKidsRatingResp?,
    var kids_point: ApiCDKidsPointResp,
    var kids_location: ApiCDKidsLocationResp,
    var banner_set: ArrayList<ApiCDBannerSetResp>,
    var device_take_time: ApiCDDeviceTakeTimeResp,
    var device_unlock_times: ApiCDDeviceUnlockTimesResp,
    var timeline: ArrayList<ApiCDTimelineResp>,
    var apps_take_time_top: ApiCDAppsTakeTimesTopResp
) {
    /**
     * Joins all eight fields as name=value pairs, and each nested object prints through its own
     * toString. A null kids_rating prints as "null".
     */
    override fun toString(): String {
        return "kids_rating=$kids_rating, kids_point=$kids_point, kids_location=$kids_location" +
                ", banner_set=$banner_set, device_take_time=$device_take_time, device_unlock_times=" +
                "$device_unlock_times, timeline=$timeline, apps_take_time_top=$apps_take_time_top"
    }
}
