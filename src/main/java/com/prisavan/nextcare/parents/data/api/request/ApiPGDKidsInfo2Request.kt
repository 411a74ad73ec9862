/*
 * Request body pairing an account id and data type with ApiPGDKidsInfo2RequestParms.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiPGDKidsInfo2Request(
    var account_id: String,
    var data_type: String,
    var data_parms: ApiPGDKidsInfo2RequestParms
)
