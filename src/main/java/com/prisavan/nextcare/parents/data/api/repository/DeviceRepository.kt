/*
 * Exposes seven ApiNextcare calls, all built the same way. The six ApiRequest fields are passed in
 * a fixed order, the returned Single goes through async(), and RxJava side-effect hooks log the
 * subscribe, finish, success and error events under one tag. No hook changes the result or
 * recovers from a failure, so an API error still reaches the subscriber as an error. The only
 * state is the injected api and the tag.
 */
package com.prisavan.nextcare.parents.data.api.repository

import android.util.Log
import com.prisavan.nextcare.parents.data.api.ApiNextcare
import com.prisavan.nextcare.parents.data.api.http.rxjava.async
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.ApiSetDataResp
import com.prisavan.nextcare.parents.data.api.response.care.ApiCALockScreenResp
import com.prisavan.nextcare.parents.data.api.response.care.ApiCAUnLockScreenResp
import com.prisavan.nextcare.parents.data.api.response.combiner.ApiCPTimeCareResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDAppSetResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDCareSetResp
import io.reactivex.Single

class DeviceRepository(
    private val api: ApiNextcare
) {
    /**
     * One tag for every log line in this class, so a single logcat filter follows all seven
     * requests.
     */
    private val LOG_TAG = "DEVICE_REPOSITORY"

    /**
     * Arguments are positional strings: client_code, version, sign_type, timestamp, sign,
     * biz_content. Swapping two of them would still compile, so this order must follow the
     * ApiNextcare parameter order.
     */
    fun dgdCareSet(apiRequest: ApiRequest): Single<ApiDGDCareSetResp> {
        // Each hook added below returns a new Single wrapping the previous one. The order of the
        // chain therefore sets the order of the log lines: success or error first, "doFinally"
        // last.
        return api
            .dgdCareSet(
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

    /**
     * Returns the shared ApiSetDataResp rather than a call-specific type, as dsdAppSet2 does.
     * Callers read both outcomes from the same response shape.
     */
    fun dsdCareSet(apiRequest: ApiRequest): Single<ApiSetDataResp> {
        return api
            .dsdCareSet(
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

    /**
     * The success hook prints the response through its toString, so what the log shows depends on
     * how ApiDGDAppSetResp renders itself.
     */
    fun dgdAppSet(apiRequest: ApiRequest): Single<ApiDGDAppSetResp> {
        return api
            .dgdAppSet(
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

    /**
     * Same six-field mapping as dsdCareSet. It differs only in which ApiNextcare method receives
     * the request.
     */
    fun dsdAppSet2(apiRequest: ApiRequest): Single<ApiSetDataResp> {
        return api
            .dsdAppSet2(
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

    /**
     * The response type comes from the combiner package, not the device one. The request path is
     * otherwise identical to the other methods here.
     */
    fun cpTimeCare(apiRequest: ApiRequest): Single<ApiCPTimeCareResp> {
        return api
            .cpTimeCare(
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

    /**
     * Calls the same ApiNextcare method as CareRepository.caLockScreen, but logs under this
     * class's tag. The two entry points can be told apart in logcat only by that tag.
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

    /**
     * The error hook logs only it.message. An exception with no message prints "null", and the
     * stack trace never reaches the log, though the subscriber still receives the full throwable.
     */
    fun caUnLockScreen(apiRequest: ApiRequest): Single<ApiCAUnLockScreenResp> {
        return api
            .caUnLockScreen(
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
