/*
 * Holds a summary for one message type, built with no arguments and filled in field by field
 * afterwards.
 */
package com.prisavan.nextcare.parents.data.api.response.message

/**
 * DataSource消息列表【家长消息列表】
 */
class ApiMGDMessageIndexRespData {
	/**
	 * The nullable fields start as null and the count starts at 0, so an unfilled instance prints
	 * null and 0.
	 */
	var ms_type: String? = null
	var ms_no_read_count: Int = 0
	var ms_lastest_data: String? = null
	var ms_lastest_time: String? = null

	override fun toString(): String {
		return "ms_type=$ms_type, " +
				"ms_no_read_count=$ms_no_read_count, " +
				"ms_lastest_data=$ms_lastest_data, " +
				"ms_lastest_time=$ms_lastest_time"
	}
}
