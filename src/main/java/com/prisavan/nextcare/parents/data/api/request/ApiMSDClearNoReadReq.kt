/*
 * Holds a bind id, a data type and nested message-type parameters.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiMSDClearNoReadReq(
    var bind_id: String,
    var data_type: String,
    var data_parms: ApiMSDClearNoReadReqParms
)
