/*
 * Sends a lock-screen request by passing the six fields of an ApiRequest into the matching
 * ApiNextcare call. The returned Single then goes through async() and four logging hooks, none of
 * which changes the emitted value.
 */
package com.prisavan.nextcare.parents.data.api.repository

import android.util.Log
import com.prisavan.nextcare.parents.data.api.ApiNextcare
import com.prisavan.nextcare.parents.data.api.http.rxjava.async
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.care.ApiCALockScreenResp
import io.reactivex.Single

class CareRepository(
    private val api: ApiNextcare
) {
    private val LOG_TAG = "CARE_REPOSITORY"

    /**
     * doFinally sits above the success and error hooks in the chain. Its log line therefore
     * appears after theirs and after the subscriber's own handler, and it also fires when the
     * subscription is disposed.
     */
    fun caLockScreen(apiRequest: ApiRequest): Single<ApiCALockScreenResp> {
        return api
            .caLockScreen(
                apiRequest.client_code,
                apiRequest.version,
                apiRequest.sign_type,
                apiRequest.timestamp,
                apiRequest.sign,
                apiRequest.biz_content
            )
            .async()
            .doOnSubscribe { Log.d(LOG_TAG, "get doOnSubscribe") }
            .doFinally { Log.d(LOG_TAG, "doFinally") }
            .doOnSuccess { Log.d(LOG_TAG, "get doOnSuccess: $it") }
            .doOnError { Log.d(LOG_TAG, "get doOnError: ${it.message}") }
    }
}
