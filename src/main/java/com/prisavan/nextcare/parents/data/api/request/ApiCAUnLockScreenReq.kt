/*
 * Mutable holder of bind_id, action_type and a list of action parameter strings.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiCAUnLockScreenReq(var bind_id: String, var action_type: String, var action_parms: ArrayList<String>) {
}
