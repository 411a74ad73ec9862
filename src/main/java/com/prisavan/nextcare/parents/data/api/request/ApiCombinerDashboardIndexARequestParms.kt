/*
 * Holds dashboard_day as a String, the same shape as ApiCombinerDashboardRequestParms.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiCombinerDashboardIndexARequestParms(var dashboard_day: String){
}
