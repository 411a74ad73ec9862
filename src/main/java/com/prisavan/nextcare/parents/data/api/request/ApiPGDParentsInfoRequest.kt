package com.prisavan.nextcare.parents.data.api.request

import java.util.ArrayList

class ApiPGDParentsInfoRequest(
    var account_id: String,
    var data_type: String,
    var data_parms: ArrayList<String>
) {
    /**
     * Later changes to the caller's list do not reach this request.
     */
    init {
        // The passed list is copied into the request
        this.data_parms = ArrayList(data_parms)
    }
}
