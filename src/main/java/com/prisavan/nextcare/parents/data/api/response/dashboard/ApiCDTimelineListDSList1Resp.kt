/*
 * Holds one time and content pair of a timeline hour.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

class ApiCDTimelineListDSList1Resp(
    var time: String,
    var content: String
) {
    /**
     * Puts no space after the comma.
     */
    override fun toString(): String {
        return "time=$time,content=$content"
    }
}
