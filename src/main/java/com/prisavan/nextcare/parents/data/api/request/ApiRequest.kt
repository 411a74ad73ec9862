/*
 * Common request envelope that timestamps and signs itself once, when it is constructed.
 */
package com.prisavan.nextcare.parents.data.api.request

import com.prisavan.nextcare.parents.helper.Security

open class ApiRequest(
    var version: String,
    var sign_type: String,
    var client_code: String,
    var biz_content: String
) {
    /**
     * Set only in init, so later changes to the fields leave it unchanged.
     */
    var sign: String = ""
    var timestamp: Long = 0

    /**
     * The timestamp is set before signing, with sign still blank, so the signature covers the
     * current time; for example, 12_345_678 ms becomes 12_345 s.
     */
    init {
        this.sign = ""
        this.timestamp = System.currentTimeMillis() / 1000
        val security = Security<ApiRequest>()
        this.sign = security.sign(this, "YOUR_API_SIGN_KEY")
    }

    override fun toString(): String {
        return "ApiRequest(version='$version', sign_type='$sign_type', client_code='$client_code', biz_content='$biz_content', timestamp=$timestamp, sign='$sign')"
    }
}
