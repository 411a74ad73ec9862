/*
 * Holds the strings change_day0 and change_day1, nested as rating_parms in ApiKTChangeListReq.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiKTChangeListReqParms(
    var change_day0: String,
    var change_day1: String
)
{
    override fun toString(): String
    {
        // No space follows the comma between the two values.
        return "change_day0='$change_day0'," +
                "change_day1='$change_day1'"
    }
}
