package com.prisavan.nextcare.parents.data.api.request

import java.util.ArrayList

class ApiDMComStatusRequest(
    var bind_id: String,
    var monit_mode: String,
    var monit_data: ArrayList<String>
)
{
    /**
     * Every instance starts with monit_data empty whatever list was passed, so callers must add
     * entries after construction.
     */
    init
    {
        // The list passed in is replaced by an empty one
        monit_data = ArrayList<String>()
    }
}
