/*
 * Parameter object for ApiSystemSMSRequest, carrying one mobile_no string.
 */
package com.prisavan.nextcare.parents.data.api.request

class SMSParms(
    var mobile_no: String
) {
    override fun toString(): String {
        return "mobile_no='$mobile_no'"
    }
}
