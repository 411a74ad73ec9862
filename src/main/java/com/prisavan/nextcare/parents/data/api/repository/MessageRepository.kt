/*
 * Exposes three message-related ApiNextcare calls as Singles, each built the same way: one
 * ApiRequest is spread over six positional arguments, async() is applied, and debug-log hooks are
 * added that observe but never alter the result or error.
 */
package com.prisavan.nextcare.parents.data.api.repository

import android.util.Log
import com.prisavan.nextcare.parents.data.api.ApiNextcare
import com.prisavan.nextcare.parents.data.api.http.rxjava.async
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.message.ApiMGDMessageIndexResp
import com.prisavan.nextcare.parents.data.api.response.message.ApiMGDMessageListResp
import com.prisavan.nextcare.parents.data.api.response.message.ApiMSDClearNoreadResp
import io.reactivex.Single

class MessageRepository(
    private val api: ApiNextcare
) {

    /**
     * All log lines from this class share this tag, which keeps them separate from other
     * repositories in logcat.
     */
    private val LOG_TAG: String = "MESSAGE_REPOSITORY"

    fun mgdMessageIndex(
        apiRequest: ApiRequest
    ): Single<ApiMGDMessageIndexResp> {
        // The arguments go by position, so their order must match the parameter order of
        // ApiNextcare.mgdMessageIndex.
        return api.mgdMessageIndex(
            apiRequest.client_code,
            apiRequest.version,
            apiRequest.sign_type,
            apiRequest.timestamp,
            apiRequest.sign,
            apiRequest.biz_content
        ).async()
            .doOnSubscribe { Log.d(LOG_TAG, "get doOnSubscribe") }
            .doFinally { Log.d(LOG_TAG, "doFinally") }
            .doOnSuccess { Log.d(LOG_TAG, "get doOnSuccess: $it") }
            .doOnError { Log.d(LOG_TAG, "get doOnError: ${it.message}") }
    }

    fun mgdMessageList(
        apiRequest: ApiRequest
    ): Single<ApiMGDMessageListResp> {
        // Because doFinally sits above doOnSuccess and doOnError, "doFinally" is logged only after
        // the success or error line and the subscriber's own handler have run.
        return api.mgdMessageList(
            apiRequest.client_code,
            apiRequest.version,
            apiRequest.sign_type,
            apiRequest.timestamp,
            apiRequest.sign,
            apiRequest.biz_content
        ).async()
            .doOnSubscribe { Log.d(LOG_TAG, "get doOnSubscribe") }
            .doFinally { Log.d(LOG_TAG, "doFinally") }
            .doOnSuccess { Log.d(LOG_TAG, "get doOnSuccess: $it") }
            .doOnError { Log.d(LOG_TAG, "get doOnError: ${it.message}") }
    }

    fun msdClarNoread(
        apiRequest: ApiRequest
    ): Single<ApiMSDClearNoreadResp> {
        // doOnSubscribe runs once for each subscriber, so subscribing twice to one returned Single
        // logs two subscribe lines and two finally lines.
        return api.msdClarNoread(
            apiRequest.client_code,
            apiRequest.version,
            apiRequest.sign_type,
            apiRequest.timestamp,
            apiRequest.sign,
            apiRequest.biz_content
        ).async()
            .doOnSubscribe { Log.d(LOG_TAG, "get doOnSubscribe") }
            .doFinally { Log.d(LOG_TAG, "doFinally") }
            .doOnSuccess { Log.d(LOG_TAG, "get doOnSuccess: $it") }
            .doOnError { Log.d(LOG_TAG, "get doOnError: ${it.message}") }
    }
}
