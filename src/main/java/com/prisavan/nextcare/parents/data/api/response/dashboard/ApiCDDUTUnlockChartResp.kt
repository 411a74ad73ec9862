/*
 * One chart point that pairs a time_h1 label with a screen_unlock_times string.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

class ApiCDDUTUnlockChartResp(var time_h1:String, var screen_unlock_times:String) {
    override fun toString(): String {
        return "time_h1=$time_h1, screen_unlock_times=$screen_unlock_times"
    }
}
