/*
 * Request holding bind_id, data_type and an ApiDSDAppSet2RequestParms with two lists.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiDSDAppSet2Request(
    var bind_id: String,
    var data_type: String,
    var data_parms: ApiDSDAppSet2RequestParms
)
