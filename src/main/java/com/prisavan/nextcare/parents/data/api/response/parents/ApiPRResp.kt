/*
 * Holds an account's id, mobile, nickname, icon URL and status as non-null mutable strings, and
 * toString prints each value single-quoted.
 */
package com.prisavan.nextcare.parents.data.api.response.parents

class ApiPRResp(var account_id: String, var mobile: String, var nick_name: String, var nick_icon_url: String, var account_status: String
){
    override fun toString(): String {
        return "account_id='$account_id', mobile='$mobile', nick_name='$nick_name', nick_icon_url='$nick_icon_url', account_status='$account_status'"
    }
}
