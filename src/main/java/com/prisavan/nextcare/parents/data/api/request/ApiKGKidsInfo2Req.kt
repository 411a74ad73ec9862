/*
 * Request keyed by kids_id, with a data_type and a string list in data_parms.
 */
package com.prisavan.nextcare.parents.data.api.request

import java.util.ArrayList

class ApiKGKidsInfo2Req(
    var kids_id: String,
    var data_type: String,
    var data_parms: ArrayList<String>
)
{
    override fun toString(): String
    {
        // Values print unquoted, e.g. kids_id=7, data_type=x, data_parms=[a, b].
        return "kids_id=$kids_id, " +
                "data_type=$data_type, " +
                "data_parms=$data_parms"
    }
}
