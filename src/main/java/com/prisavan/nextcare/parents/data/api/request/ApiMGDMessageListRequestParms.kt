/*
 * Wraps the single message_type string, nested as data_parms in ApiMGDMessageListRequest.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiMGDMessageListRequestParms(
    var message_type: String
)
