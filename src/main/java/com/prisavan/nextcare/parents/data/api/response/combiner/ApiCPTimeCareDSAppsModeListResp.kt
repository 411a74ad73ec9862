/*
 * Describes one app by package and display name, with its work_mode and leisure_mode settings kept
 * as strings.
 */
package com.prisavan.nextcare.parents.data.api.response.combiner

class ApiCPTimeCareDSAppsModeListResp(var package_name:String,
                                      var app_name:String,
                                      var work_mode:String,
                                      var leisure_mode:String) {
    /**
     * Lists all four fields in constructor order as name=value pairs.
     */
    override fun toString(): String {
        return "package_name=$package_name, app_name=$app_name, work_mode=$work_mode, leisure_mode=$leisure_mode"
    }
}
