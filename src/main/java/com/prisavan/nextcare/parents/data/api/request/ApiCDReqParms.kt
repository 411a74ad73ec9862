/*
 * Holds dashboard_day as a plain String; no format is enforced here.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiCDReqParms(var dashboard_day: String){
}
