/*
 * Holds today's and total point values as strings.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

class ApiCDKidsPointResp(
    var point_today: String,
    var point_total: String
) {
    /**
     * Prints both point values as name=value pairs.
     */
    override fun toString(): String {
        return "point_today=$point_today, point_total=$point_total"
    }
}
