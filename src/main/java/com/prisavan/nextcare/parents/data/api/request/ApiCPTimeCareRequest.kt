/*
 * Mutable holder of bind_id, page_name and a list of page parameter strings.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiCPTimeCareRequest(var bind_id: String, var  page_name: String, var  page_parms: ArrayList<String>){
}
