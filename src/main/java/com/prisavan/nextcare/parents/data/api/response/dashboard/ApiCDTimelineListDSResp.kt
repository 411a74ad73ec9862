/*
 * Groups one hour label with two lists: app entries in data_0 and time/content entries in data_1.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

class ApiCDTimelineListDSResp(
    var hour: String,
    var data_0: ArrayList<ApiCDTimelineListDSList0Resp>,
    var data_1: ArrayList<ApiCDTimelineListDSList1Resp>
) {
    /**
     * Labels the two lists data0 and data1, which differ from the property names.
     */
    override fun toString(): String {
        return "hour=$hour, data0=$data_0, data1=$data_1"
    }
}
