package com.prisavan.nextcare.parents.data.api.request

import java.util.ArrayList

class ApiMGDMessageIndexRequest(
    var bind_id: String,
    var data_type: String,
    var data_parms: ArrayList<String>
)
{
    /**
     * Any list argument is discarded, so data_parms stays empty until entries are added
     * afterwards.
     */
    init
    {
        // The list passed in is replaced by an empty one
        data_parms = ArrayList<String>()
    }
}
