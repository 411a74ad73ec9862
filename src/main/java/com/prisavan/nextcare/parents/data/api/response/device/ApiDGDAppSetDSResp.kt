/*
 * Holds one app's per-mode settings as four non-null strings, all set at construction and
 * changeable afterwards.
 */
package com.prisavan.nextcare.parents.data.api.response.device

/**
 * DataSource应用设置【APPS查询】
 */
class ApiDGDAppSetDSResp(
    var package_name: String,
    var app_name: String,
    var work_mode: String,
    var leisure_mode: String
) {
    /**
     * Joins the fields as key=value pairs, with no space after each comma.
     */
    override fun toString(): String {
        return "package_name=$package_name," +
                "app_name=$app_name," +
                "work_mode=$work_mode," +
                "leisure_mode=$leisure_mode"
    }
}
