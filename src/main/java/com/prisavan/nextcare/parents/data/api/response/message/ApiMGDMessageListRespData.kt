/*
 * Holds one message item as three nullable strings, all null until set after construction.
 */
package com.prisavan.nextcare.parents.data.api.response.message

/**
 * DataSource消息各子项【家长消息子项】
 */
class ApiMGDMessageListRespData {

	var ms_type: String? = null
	var ms_data: String? = null
	var created_time: String? = null

	override fun toString(): String {
		return "ms_type=$ms_type, " +
				"ms_data=$ms_data, " +
				"created_time=$created_time"
	}
}
