/*
 * Bind request carrying bind_id, bind_mode and device details in ApiKBBindRequestParms.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiKBBindRequest(
    var bind_id: String,
    var bind_mode: String,
    var bind_data: ApiKBBindRequestParms
)
{
    override fun toString(): String
    {
        // Values print unquoted, and bind_data comes from ApiKBBindRequestParms.toString.
        return "bind_id=$bind_id, " +
               "bind_mode=$bind_mode, " +
               "bind_data=$bind_data"
    }
}
