/*
 * Pairs the list of top app entries with a sum_take_time string.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

import java.util.ArrayList

class ApiCDAppsTakeTimesTopResp(var take_time_top:ArrayList<ApiCDATTTakeTimeTopResp>,
                                var sum_take_time:String) {
    /**
     * Each list entry prints through its own toString.
     */
    override fun toString(): String {
        return "take_time_top=$take_time_top, sum_take_time=$sum_take_time"
    }
}
