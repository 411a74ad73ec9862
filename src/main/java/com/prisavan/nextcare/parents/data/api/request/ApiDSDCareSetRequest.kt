/*
 * Request sending bind_id, data_type and a list of field/value ApiDSDCareSetRequestParms entries.
 */
package com.prisavan.nextcare.parents.data.api.request

import java.util.ArrayList

class ApiDSDCareSetRequest(
    var bind_id: String,
    var data_type: String,
    var data_parms: ArrayList<ApiDSDCareSetRequestParms>
)
