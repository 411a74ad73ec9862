/*
 * Request body carrying an account id, a data type and a list of field/value pairs.
 */
package com.prisavan.nextcare.parents.data.api.request

import java.util.ArrayList

class ApiPSDParentsInfoRequest(
    var account_id: String,
    var data_type: String,
    var data_parms: ArrayList<ApiPSDParentsInfoRequestParms>
)
