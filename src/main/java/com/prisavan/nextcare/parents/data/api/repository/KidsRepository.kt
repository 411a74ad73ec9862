/*
 * Exposes five kids-related ApiNextcare calls as Singles, each passing one ApiRequest through the
 * same steps: unpack its six fields as positional arguments, apply async() and attach debug-log
 * hooks. The hooks only log and never replace a signal, so callers get the response or the error
 * unchanged. The class keeps no state beyond the injected api and the log tag.
 */
package com.prisavan.nextcare.parents.data.api.repository

import android.util.Log
import com.prisavan.nextcare.parents.data.api.ApiNextcare
import com.prisavan.nextcare.parents.data.api.http.rxjava.async
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKBBindResp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKBUnbindResp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKGKidsInfo2Resp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKRAddnewResp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKTRatingListResp
import io.reactivex.Single

class KidsRepository(private val api: ApiNextcare) {

    /**
     * Every log line from this class uses this tag, so filtering logcat on it shows the subscribe,
     * success, error and finally events of all five calls together.
     */
    private val LOG_TAG: String = "KIDS_REPOSITORY"

    fun krAddnew(
        apiRequest: ApiRequest
    ): Single<ApiKRAddnewResp> {
        // The six fields are passed by position, so their order here has to match the parameter
        // order of ApiNextcare.krAddnew; reordering them would send values into the wrong
        // parameters.
        return api.krAddnew(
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

    fun kbBindRequest(
        apiRequest: ApiRequest
    ): Single<ApiKBBindResp> {
        // doFinally sits upstream of doOnSuccess and doOnError, so on a result the success or
        // error line is logged and the subscriber's handler runs before "doFinally" is logged; it
        // also fires if the subscriber disposes first, when neither of the other two lines
        // appears.
        return api.kbBindRequest(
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

    fun kbUnbindRequest(
        apiRequest: ApiRequest
    ): Single<ApiKBUnbindResp> {
        // doOnError logs only the message, not the stack trace, and the error still travels on to
        // the subscriber, which has to handle it.
        return api.kbUnbindRequest(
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

    fun kgKidsInfo2(
        apiRequest: ApiRequest
    ): Single<ApiKGKidsInfo2Resp> {
        // The success line prints the response through string interpolation, so what appears in
        // the log depends on that response type's toString.
        return api.kgKidsInfo2(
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

    fun ktChangeList(
        apiRequest: ApiRequest
    ): Single<ApiKTRatingListResp> {
        return api.ktChangeList(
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
