/*
 * Exposes three ApiNextcare endpoints as Singles. Each one unpacks the six fields of one
 * ApiRequest in the same order, applies async() and adds debug logs. Nothing is sent until a
 * caller subscribes, and each subscription makes its own call. All three share LOG_TAG, so their
 * log lines differ only in the response they print.
 */
package com.prisavan.nextcare.parents.data.api.repository

import android.util.Log
import com.prisavan.nextcare.parents.data.api.ApiNextcare
import com.prisavan.nextcare.parents.data.api.http.rxjava.async
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.ApiSystemSMSResponse
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPRResp
import io.reactivex.Single

class RegisterRepository(private val api: ApiNextcare) {

    /**
     * Resolves to "RegisterRepository", since the class is final and cannot be subclassed.
     */
    private val LOG_TAG = this::class.java.simpleName

    /**
     * doFinally sits above doOnSuccess and doOnError, so their log lines print before "doFinally".
     * A disposed call logs only "doFinally" after subscribing.
     */
    fun systemSMS(apiRequest: ApiRequest): Single<ApiSystemSMSResponse> {
        return with(apiRequest) {
            api.SystemSMS(client_code, version, sign_type, timestamp, sign, biz_content)
                    .async()
                    .doOnSubscribe{ Log.d(LOG_TAG, "get doOnSubscribe") }
                    .doFinally{ Log.d(LOG_TAG, "doFinally") }
                    .doOnSuccess { Log.d(LOG_TAG, "get doOnSuccess: $it") }
                    .doOnError { Log.d(LOG_TAG, "get doOnError: ${it.message}") }
        }
    }

    /**
     * Same chain as systemSMS; fields are passed by position, so their order must match the
     * ApiNextcare.prMobile signature.
     */
    fun prMobile(apiRequest: ApiRequest): Single<ApiPRResp> {
        return with(apiRequest) {
            api.prMobile(client_code, version, sign_type, timestamp, sign, biz_content)
                    .async()
                    .doOnSubscribe{ Log.d(LOG_TAG, "get doOnSubscribe") }
                    .doFinally{ Log.d(LOG_TAG, "doFinally") }
                    .doOnSuccess { Log.d(LOG_TAG, "get doOnSuccess: $it") }
                    .doOnError { Log.d(LOG_TAG, "get doOnError: ${it.message}") }
        }
    }

    fun pgdKidsInfo2(apiRequest: ApiRequest): Single<ApiPGDKidsInfo2Resp> {
        return with(apiRequest) {
            api.pgdKidsInfo2(client_code, version, sign_type, timestamp, sign, biz_content)
                    .async()
                    .doOnSubscribe{ Log.d(LOG_TAG, "get doOnSubscribe") }
                    .doFinally{ Log.d(LOG_TAG, "doFinally") }
                    .doOnSuccess { Log.d(LOG_TAG, "get doOnSuccess: $it") }
                    .doOnError { Log.d(LOG_TAG, "get doOnError: ${it.message}") }
        }
    }

}
