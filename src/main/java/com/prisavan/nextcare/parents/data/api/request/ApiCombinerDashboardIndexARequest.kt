/*
 * Mutable holder of bind_id, dashboard_type and ApiCombinerDashboardIndexARequestParms with the
 * day.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiCombinerDashboardIndexARequest(var bind_id: String, var dashboard_type: String, var dashboard_parms: ApiCombinerDashboardIndexARequestParms) {
}
