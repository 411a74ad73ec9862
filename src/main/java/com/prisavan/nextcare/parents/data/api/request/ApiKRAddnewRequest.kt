/*
 * Request for account_id with a register_mode and an ApiKRAddnewRequestParms as register_data.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiKRAddnewRequest(
    var account_id: String,
    var register_mode: String,
    var register_data: ApiKRAddnewRequestParms
)
{
    override fun toString(): String
    {
        // account_id does not appear in the string; only register_mode and register_data print.
        return "register_mode='$register_mode', " +
               "register_data=$register_data"
    }
}
