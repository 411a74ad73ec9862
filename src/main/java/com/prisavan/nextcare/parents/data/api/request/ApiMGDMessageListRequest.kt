/*
 * Request sending bind_id, data_type and an ApiMGDMessageListRequestParms holding message_type.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiMGDMessageListRequest(
    var bind_id: String,
    var data_type: String,
    var data_parms: ApiMGDMessageListRequestParms
)
