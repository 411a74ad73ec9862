/*
 * Request body combining a register mode with a nested mobile parameter object.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiPRMobileRequest(
    var register_mode: String,
    var register_data: ApiPRMobileRequestParms
) {
    /**
     * register_data is printed through ApiPRMobileRequestParms.toString.
     */
    override fun toString(): String {
        return "register_mode='$register_mode', register_data=$register_data"
    }
}
