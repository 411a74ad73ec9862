/*
 * Holds one child-binding record as mutable fields, all nullable except the integer bind_status,
 * and renders every field as a comma-separated name=value string.
 */
package com.prisavan.nextcare.parents.data.api.response.parents

class ApiPGDKidsInfo2DSResp(
    var bind_id: String?,
    var account_id: String?,
    var kids_id: String?,
    var device_id: String?,
    var display_name: String?,
    var bind_status: Int,
    var nick_name: String?,
    var nick_icon_url: String?,
    var gender: String?,
    var birthday: String?,
    var degree: String?,
    var relationship: String?,
    var device_sys_id: String?,
    var device_info: String?
){
    override fun toString(): String {
        // Fields are printed in a different order from the constructor, with device_info between
        // degree and relationship, and any null field prints as the text null.
        return "bind_id=$bind_id, account_id=$account_id, kids_id=$kids_id, device_id=$device_id, " +
                "display_name=$display_name, bind_status=$bind_status, nick_name=$nick_name, nick_icon_url=$nick_icon_url, " +
                "gender=$gender, birthday=$birthday, degree=$degree, device_info=$device_info, " +
                "relationship=$relationship, device_sys_id=$device_sys_id"
    }
}
