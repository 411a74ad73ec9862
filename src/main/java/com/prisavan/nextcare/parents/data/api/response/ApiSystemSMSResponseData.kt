/*
 * Holds an integer verify_code, and toString wraps it in single quotes.
 */
package com.prisavan.nextcare.parents.data.api.response

class ApiSystemSMSResponseData (var verify_code:Int) {
    override fun toString(): String {
        return "verify_code='$verify_code'"
    }
}
