/*
 * Same envelope shape as ApiResp: a payload plus message, status and sign strings.
 */
package com.prisavan.nextcare.parents.data.api.response

class ApiResponse<T> (var response:T, var message:String, var status:String, var sign:String) {
    companion object{
        val SUCCESS = 0
        val FAIL = 1
    }

}
