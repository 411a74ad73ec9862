/*
 * Each method passes the six fields of an ApiRequest to the matching ApiNextcare call, runs the
 * resulting Single through async(), and adds debug logging for subscription, success, error and
 * termination. The Single is returned without being subscribed, so the caller decides when it runs
 * and handles its result.
 */
package com.prisavan.nextcare.parents.data.api.repository

import android.util.Log
import com.prisavan.nextcare.parents.data.api.ApiNextcare
import com.prisavan.nextcare.parents.data.api.http.rxjava.async
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDParentsInfoResp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPRResp
import io.reactivex.Single

/**
 * Holds no state besides the injected api and the log tag, so its methods share nothing between
 * calls.
 */
class ParentsRepository(private val api: ApiNextcare) {
    private val LOG_TAG = ParentsRepository::class.java.simpleName

    /**
     * The fields go in the order client_code, version, sign_type, timestamp, sign, biz_content.
     * The api method takes them by position, so swapping two of the same type would still compile
     * but send the wrong values.
     */
    fun prMobile(apiRequest: ApiRequest): Single<ApiPRResp> {
        return api.prMobile(
            apiRequest.client_code,
            apiRequest.version,
            apiRequest.sign_type,
            apiRequest.timestamp,
            apiRequest.sign,
            apiRequest.biz_content
        )
            .async()
            .doOnSubscribe {
                Log.d(LOG_TAG, "get doOnSubscribe")
            }

            .doFinally {
                Log.d(LOG_TAG, "doFinally")
            }

            .doOnSuccess {
                Log.d(LOG_TAG, "get doOnSuccess: $it")
            }

            .doOnError {
                Log.d(LOG_TAG, "get doOnError: ${it.message}")
            }
    }

    /**
     * Same chain as prMobile; each hook runs once per subscription, so subscribing twice logs "get
     * doOnSubscribe" twice.
     */
    fun pgdParentsInfo(apiRequest: ApiRequest): Single<ApiPGDParentsInfoResp> {
        return api.pgdParentsInfo(
            apiRequest.client_code,
            apiRequest.version,
            apiRequest.sign_type,
            apiRequest.timestamp,
            apiRequest.sign,
            apiRequest.biz_content
        )
            .async()
            .doOnSubscribe {
                Log.d(LOG_TAG, "get doOnSubscribe")
            }

            .doFinally {
                Log.d(LOG_TAG, "doFinally")
            }

            .doOnSuccess {
                Log.d(LOG_TAG, "get doOnSuccess: $it")
            }

            .doOnError {
                Log.d(LOG_TAG, "get doOnError: ${it.message}")
            }
    }

    /**
     * Same argument order and hook order as above; only the api call and the response type differ.
     */
    fun pgdKidsInfo2(apiRequest: ApiRequest): Single<ApiPGDKidsInfo2Resp> {
        return api.pgdKidsInfo2(
            apiRequest.client_code,
            apiRequest.version,
            apiRequest.sign_type,
            apiRequest.timestamp,
            apiRequest.sign,
            apiRequest.biz_content
        )
            .async()
            .doOnSubscribe {
                Log.d(LOG_TAG, "get doOnSubscribe")
            }

            .doFinally {
                Log.d(LOG_TAG, "doFinally")
            }

            .doOnSuccess {
                Log.d(LOG_TAG, "get doOnSuccess: $it")
            }

            .doOnError {
                Log.d(LOG_TAG, "get doOnError: ${it.message}")
            }
    }
}
