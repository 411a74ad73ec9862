/*
 * One field and value pair, nested as an entry of ApiDSDCareSetRequest.data_parms.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiDSDCareSetRequestParms(
    var field: String, // 欄位名稱
    var value: String  // 欄位值
)
{
    override fun toString(): String
    {
        // Renders as field='x', value='y'.
        return "field='$field', " +
               "value='$value'"
    }
}
