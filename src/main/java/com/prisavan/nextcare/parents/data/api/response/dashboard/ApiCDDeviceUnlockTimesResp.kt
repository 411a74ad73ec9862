/*
 * Summary of unlock data: unlock_times and unlock_average strings plus the list of chart points.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

import java.util.ArrayList

class ApiCDDeviceUnlockTimesResp(var unlock_times:String, var unlock_average:String,
                                 var unlock_chart:ArrayList<ApiCDDUTUnlockChartResp>) {
    /**
     * Chart entries print through their own toString, so their output is nested inside this one.
     */
    override fun toString(): String {
        return "unlock_times=$unlock_times, unlock_average=$unlock_average, unlock_chart=$unlock_chart"
    }
}
