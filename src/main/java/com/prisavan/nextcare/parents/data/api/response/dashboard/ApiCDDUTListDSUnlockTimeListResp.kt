/*
 * Wraps a single unlock_time string, printed as unlock_time=value.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

class ApiCDDUTListDSUnlockTimeListResp(var unlock_time:String) {
    override fun toString(): String {
        return "unlock_time=$unlock_time"
    }
}
