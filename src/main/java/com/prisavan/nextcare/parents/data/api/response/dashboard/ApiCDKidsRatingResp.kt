/*
 * Holds a rating and its score, both as strings.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

class ApiCDKidsRatingResp(
    var rating: String,
    var rating_score: String,

) {
    /**
     * Prints both values as name=value pairs.
     */
    override fun toString(): String {
        return "rating=$rating, rating_score=$rating_score"
    }
}
