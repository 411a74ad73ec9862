/*
 * Mutable holder of bind_id, dashboard_type and ApiCombinerDashboardRequestParms with the day.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiCombinerDashboardRequest(var bind_id: String, var dashboard_type: String, var dashboard_parms: ApiCombinerDashboardRequestParms) {
}
