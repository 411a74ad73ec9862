package com.prisavan.nextcare.parents.data.api.request

class ApiDGDCareSetRequest(var bind_id: String, var data_type: String, var data_parms: ArrayList<String>) {
    /**
     * The passed data_parms is discarded, so the instance starts with an empty list.
     */
    init {
        data_parms = arrayListOf()
    }
}
