/*
 * Groups the unlock_time entries under a single time_h1 string.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

import java.util.ArrayList

class ApiCDDeviceUnlockTimesListDSResp(var time_h1:String,
                                       var unlock_time_list:ArrayList<ApiCDDUTListDSUnlockTimeListResp>) {
    /**
     * Each list element prints through its own toString.
     */
    override fun toString(): String {
        return "time_h1=$time_h1, unlock_time_list=$unlock_time_list"
    }
}
