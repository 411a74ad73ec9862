/*
 * Holds one element of the dashboard's timeline list: a tm_type string with a time and content.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

class ApiCDTimelineResp(
    var tm_type: String,
    var time: String,
    var content: String
) {
    /**
     * Prints the three fields as name=value pairs.
     */
    override fun toString(): String {
        return "tm_type=$tm_type, time=$time, content=$content"
    }
}
