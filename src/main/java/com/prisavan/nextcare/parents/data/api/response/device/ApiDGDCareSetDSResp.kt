/*
 * Holds protection settings as mutable fields, each preset to a default, so an instance built with
 * no arguments already carries complete values that can then be overwritten.
 */
package com.prisavan.nextcare.parents.data.api.response.device

/**
 * DataSource健康状态、健康防护设置【PROTECT查询】
 */
class ApiDGDCareSetDSResp {
	/**
	 * Times of day are kept as unparsed "HH:mm"-style strings, like "08:30".
	 */
	var work_mode_time = "08:30"
	var leisure_mode_time = "20:10"
	/**
	 * Switch fields are plain Ints, all defaulting to 1 in this class.
	 */
	var leisure_mode_switch = 1
	var lock_mode_time = "21:45"
	var overused_tips_switch = 1
	/**
	 * Amounts such as this 30 are bare Ints, and no unit is fixed here.
	 */
	var overused_tips_time = 30
	var overused_lock_switch = 1
	var overused_lock_time = 50
	var close_screen_switch = 1
	var darkness_switch = 1
	var walk_lock_switch = 1

	override fun toString(): String {
		return "work_mode_time=$work_mode_time, " +
				"leisure_mode_time=$leisure_mode_time, " +
				"leisure_mode_switch=$leisure_mode_switch, " +
				"lock_mode_time=$lock_mode_time, " +
				"overused_tips_switch=$overused_tips_switch, " +
				"overused_tips_time=$overused_tips_time, " +
				"overused_tips_time=$overused_tips_time, " +
				"overused_lock_switch=$overused_lock_switch, " +
				"overused_lock_time=$overused_lock_time, " +
				"close_screen_switch=$close_screen_switch, " +
				"darkness_switch=$darkness_switch, " +
				"walk_lock_switch=$walk_lock_switch"
	}
}
