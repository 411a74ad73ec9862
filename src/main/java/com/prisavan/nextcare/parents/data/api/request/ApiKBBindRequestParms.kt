/*
 * Device identifiers device_id, device_sys_id and device_info, nested as bind_data in
 * ApiKBBindRequest.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiKBBindRequestParms(
    var device_id: String,
    var device_sys_id: String,
    var device_info: String
)
{
    override fun toString(): String
    {
        // Pieces join with commas and no space, e.g. device_id='a',device_sys_id='b'.
        return "device_id='$device_id'," +
               "device_sys_id='$device_sys_id'," +
               "device_info='$device_info'"
    }
}
