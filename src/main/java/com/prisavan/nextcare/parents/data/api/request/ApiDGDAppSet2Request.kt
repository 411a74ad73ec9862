/*
 * Holds bind_id and data_type; init replaces any passed data_parms with an empty list.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiDGDAppSet2Request(var bind_id: String, var data_type: String, var data_parms: ArrayList<String>) {
    init {
        data_parms = arrayListOf()
    }
}
