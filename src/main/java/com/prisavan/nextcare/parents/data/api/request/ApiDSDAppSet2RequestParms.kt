/*
 * Parameter object carrying work_list and leisure_list for ApiDSDAppSet2Request.
 */
package com.prisavan.nextcare.parents.data.api.request

import java.util.ArrayList

class ApiDSDAppSet2RequestParms(
    var work_list: ArrayList<String>,
    var leisure_list: ArrayList<String>
)
{
    override fun toString(): String
    {
        // Each list prints in brackets inside quotes, e.g. work_list='[a, b]'.
        return "work_list='$work_list', " +
                "leisure_list='$leisure_list'"
    }
}
