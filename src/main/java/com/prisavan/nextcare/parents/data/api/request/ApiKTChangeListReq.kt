/*
 * Request carrying bind_id, rating_mode and two change_day strings in ApiKTChangeListReqParms.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiKTChangeListReq(
    var bind_id: String,
    var rating_mode: String,
    var rating_parms: ApiKTChangeListReqParms
)
{
    override fun toString(): String
    {
        // rating_parms prints through its own toString, giving
        // rating_parms=change_day0='x',change_day1='y'.
        return "bind_id=$bind_id, " +
                "rating_mode=$rating_mode, " +
                "rating_parms=$rating_parms"
    }
}
