/*
 * Holds lock_times; toString renders it as lock_times='value', quotes included.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiCALockScreenReqParms(var lock_times: String){
    override fun toString(): String {
        return "lock_times='$lock_times'"
    }
}
