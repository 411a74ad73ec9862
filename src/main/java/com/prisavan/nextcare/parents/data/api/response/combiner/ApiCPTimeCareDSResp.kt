/*
 * Combines one care_set with the list of per-app mode entries.
 */
package com.prisavan.nextcare.parents.data.api.response.combiner

import java.util.ArrayList

class ApiCPTimeCareDSResp (var care_set:ApiCPTimeCareDSCareSetResp, var apps_mode_list:ArrayList<ApiCPTimeCareDSAppsModeListResp>) {
    /**
     * Both parts are rendered through their own toString methods.
     */
    override fun toString(): String {
        return "care_set=$care_set, apps_mode_list=$apps_mode_list"
    }
}
