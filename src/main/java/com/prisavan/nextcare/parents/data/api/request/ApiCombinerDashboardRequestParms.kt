/*
 * Holds dashboard_day as a String; no format check is done here.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiCombinerDashboardRequestParms(var dashboard_day: String){
}
