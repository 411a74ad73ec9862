/*
 * Holds one habit rating entry: four non-null strings plus an Int rating_change, all passed at
 * construction and mutable afterwards.
 */
package com.prisavan.nextcare.parents.data.api.response.kids

/**
 * DataSource好习惯养成，请求习惯评级列表【KIDS习惯评级列表查询】
 */
class ApiKTRatingListDSResp(
	var rating_source: String,

	var rating_type: String,

	var rating_change: Int,

	var rating_description: String,

	var rating_time: String

) {
	/**
	 * Lists the five fields as comma-separated key=value pairs.
	 */
	override fun toString(): String {
		return "rating_source=$rating_source, " +
				"rating_type=$rating_type, " +
				"rating_change=$rating_change, " +
				"rating_description=$rating_description, " +
				"rating_time=$rating_time"
	}
}
