/*
 * Groups the mode timing settings: work, leisure and lock times as strings, plus
 * leisure_mode_switch as an integer.
 */
package com.prisavan.nextcare.parents.data.api.response.combiner

class ApiCPTimeCareDSCareSetResp(var work_mode_time:String,
                                 var leisure_mode_time:String,
                                 var leisure_mode_switch:Int,
                                 var lock_mode_time:String) {
    /**
     * Prints every field as name=value, in the same order as the constructor.
     */
    override fun toString(): String {
        return "work_mode_time=$work_mode_time, leisure_mode_time=$leisure_mode_time, leisure_mode_switch=$leisure_mode_switch, lock_mode_time=$lock_mode_time"
    }
}
