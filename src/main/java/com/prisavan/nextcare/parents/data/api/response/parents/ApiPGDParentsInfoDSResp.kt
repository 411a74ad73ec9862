/*
 * Holds a parent's mobile, nickname and icon URL as non-null mutable strings, printing each value
 * single-quoted.
 */
package com.prisavan.nextcare.parents.data.api.response.parents

class ApiPGDParentsInfoDSResp(var mobile: String, var nick_name: String, var nick_icon_url: String) {

    override fun toString(): String {
        return "mobile='$mobile', nick_name='$nick_name', nick_icon_url='$nick_icon_url'"
    }
}
