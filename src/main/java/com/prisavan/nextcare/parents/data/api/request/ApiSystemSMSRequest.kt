/*
 * SMS request body: an sms_type plus nested SMSParms holding the mobile number.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiSystemSMSRequest(
    var sms_type: String,
    var sms_parms: SMSParms
) {
    override fun toString(): String {
        return "sms_type='$sms_type', sms_parms=$sms_parms"
    }
}
