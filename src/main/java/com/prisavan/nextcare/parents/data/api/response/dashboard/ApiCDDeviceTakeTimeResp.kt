/*
 * Holds take_time and total_time as strings, printed as name=value pairs.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

class ApiCDDeviceTakeTimeResp(var take_time:String, var total_time:String) {
    override fun toString(): String {
        return "take_time=$take_time, total_time=$total_time"
    }
}
