/*
 * Unbind request carrying bind_id, bind_mode and a string list in bind_data.
 */
package com.prisavan.nextcare.parents.data.api.request

import java.util.ArrayList

class ApiKBUnbindReq(
    var bind_id: String,
    var bind_mode: String,
    var bind_data: ArrayList<String>
)
{
    override fun toString(): String
    {
        // bind_data prints via ArrayList.toString, so an empty list shows as bind_data=[].
        return  "bind_id=$bind_id, " +
                "bind_mode=$bind_mode, " +
                "bind_data=$bind_data"
    }
}
