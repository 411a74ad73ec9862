/*
 * Has the same five string fields as the location response, with the same names.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

class ApiCDKidsTrackDSResp(
    var location_lant: String,
    var location_long: String,
    var location_desc: String,
    var location_show: String,
    var event_time: String,

    ) {
    /**
     * Prints them in the same format as the location response, so the two outputs cannot be told
     * apart.
     */
    override fun toString(): String {
        return "location_lant=$location_lant, location_long=$location_long, location_desc=" +
                "$location_desc, location_show=$location_show, event_time=$event_time"
    }
}
