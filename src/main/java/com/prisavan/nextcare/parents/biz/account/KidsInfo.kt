/*
 * Mutable holder for a kid binding; bindStatus is the numeric code AccountBiz maps to a status
 * string, and toString feeds its log line.
 */
package com.prisavan.nextcare.parents.biz.account

class KidsInfo(
    var kidsID: String,
    var bindID: String,
    var bindStatus: Int,
    var kidsName: String) {

    override fun toString(): String {
        return "kidsID=$kidsID, " +
                "bindID=$bindID, " +
                "bindStatus=$bindStatus, " +
                "kidsName=$kidsName"
    }

}
