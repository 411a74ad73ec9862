/*
 * Mutable holder of bind_id, dashboard_type and ApiCDReqParms carrying the dashboard day.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiCDReq(var bind_id: String, var dashboard_type: String, var dashboard_parms: ApiCDReqParms) {
}
