/*
 * Mutable holder of bind_id, action_type and ApiCALockScreenReqParms carrying lock_times.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiCALockScreenReq(var bind_id: String, var action_type: String, var action_parms: ApiCALockScreenReqParms){
}
