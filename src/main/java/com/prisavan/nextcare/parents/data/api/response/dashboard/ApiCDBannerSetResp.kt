/*
 * Holds an ad_id and ad_source1 string pair, printed as name=value.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard

class ApiCDBannerSetResp (var ad_id:String, var ad_source1:String) {
    override fun toString(): String {
        return "ad_id=$ad_id, ad_source1=$ad_source1"
    }
}
