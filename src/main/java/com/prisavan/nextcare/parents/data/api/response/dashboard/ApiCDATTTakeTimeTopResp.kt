/*
 * One entry of a top usage list: an app's package, icon, name and take_time, all as strings.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

class ApiCDATTTakeTimeTopResp(var package_name:String,
                              var icon:String,
                              var app_name:String,
                              var take_time:String) {
    /**
     * The icon string is printed as it is.
     */
    override fun toString(): String {
        return "package_name=$package_name, icon=$icon, app_name=$app_name, take_time=$take_time"
    }
}
