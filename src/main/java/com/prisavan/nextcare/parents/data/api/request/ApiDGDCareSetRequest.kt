package com.prisavan.nextcare.parents.data.api.request

class ApiDGDCareSetRequest(var bind_id: String, var data_type: String, var data_parms: ArrayList<String>) {
    /**
     * The passed data_parms is copied into the request.
     */
    init {
        data_parms = ArrayList(data_parms)
    }
}
