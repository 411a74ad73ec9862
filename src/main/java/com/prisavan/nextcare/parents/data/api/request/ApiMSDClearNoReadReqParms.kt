/*
 * Single-field parameter object nested inside ApiMSDClearNoReadReq.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiMSDClearNoReadReqParms(
    var message_type: String
) {
    /**
     * Prints only message_type='…', without the class name.
     */
    override fun toString(): String {
        return "message_type='$message_type'"
    }
}
