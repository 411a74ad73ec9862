/*
 * Mutable holder for the four account fields that AccountBiz.updateAccountInfo copies into
 * SharedP; toString joins them as name=value pairs.
 */
package com.prisavan.nextcare.parents.biz.account

class AccountInfo(
    var accountID: String,
    var mobile: String,
    var nickName: String,
    var registerStatus: String) {

    override fun toString(): String {
        return "accountID=$accountID, " +
                "mobile=$mobile, " +
                "nickName=$nickName, " +
                "registerStatus=$registerStatus"
    }

}
