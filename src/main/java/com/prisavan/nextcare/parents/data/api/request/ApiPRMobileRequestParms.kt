/*
 * Parameter object holding one mobile number string, nested in ApiPRMobileRequest.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiPRMobileRequestParms(
    var mobile: String
) {
    override fun toString(): String {
        return "mobile='$mobile'"
    }
}
