/*
 * Carries one child's profile, binding, account and device details as mutable fields. All are
 * nullable strings except bind_status, which must always be given as an Int.
 */
package com.prisavan.nextcare.parents.data.api.response.kids

/**
 * DataSource孩子basic信息+账号+设备信息【KIDS查询】
 */
class ApiKGKidsInfo2DSResp(
	var kids_id: String?,

	var nick_name: String?,

	var nick_icon_url: String?,

	var gender: String?,

	var birthday: String?,

	var degree: String?,

	var relationship: String?,

	var bind_id: String?,

	var bind_status: Int,

	var account_id: String?,

	var mobile: String?,

	var device_id: String?,

	var device_sys_id: String?,

	var device_info: String?
) {
	/**
	 * Any null field shows up as the literal text null in the output.
	 */
	override fun toString(): String {
		return "kids_id=$kids_id, " +
				"nick_name=$nick_name, " +
				"nick_icon_url=$nick_icon_url, " +
				"gender=$gender, " +
				"birthday=$birthday," +
				"degree=$degree, " +
				"relationship=$relationship, " +
				"bind_id=$bind_id, " +
				"bind_status=$bind_status, " +
				"account_id=$account_id," +
				"mobile=$mobile, " +
				"device_id=$device_id, " +
				"device_sys_id=$device_sys_id, " +
				"device_info=$device_info"
	}
}
