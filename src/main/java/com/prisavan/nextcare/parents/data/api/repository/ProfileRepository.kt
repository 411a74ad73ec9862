/*
 * Wraps three ApiNextcare calls, two that read parent and kid data and one that sends parent data.
 * Each method passes the request's six fields in a fixed order, applies async(), and adds debug
 * log hooks. It returns the Single unsubscribed, leaving the caller to start it and to handle
 * errors, which the hooks log but do not consume.
 */
package com.prisavan.nextcare.parents.data.api.repository

import android.util.Log
import com.prisavan.nextcare.parents.data.api.ApiNextcare
import com.prisavan.nextcare.parents.data.api.http.rxjava.async
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.ApiSetDataResponse
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDParentsInfoResp
import io.reactivex.Single

/**
 * The only fields are the api and a log tag taken from this class's simple name, so log lines from
 * here are tagged apart from those of ParentsRepository.
 */
class ProfileRepository(private val api: ApiNextcare) {
    private val LOG_TAG = ProfileRepository::class.java.simpleName

    /**
     * The argument order client_code, version, sign_type, timestamp, sign, biz_content must match
     * the api method's parameters, since they are passed by position.
     */
    fun  pgdParentsInfo(apiRequest: ApiRequest): Single<ApiPGDParentsInfoResp> {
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

    fun  pgdKidsInfo2(apiRequest: ApiRequest): Single<ApiPGDKidsInfo2Resp> {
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

    /**
     * This call sends data rather than reading it, yet it uses the same "get" log texts. The
     * success log prints the ApiSetDataResponse through its toString.
     */
    fun psdParentsInfo(apiRequest: ApiRequest): Single<ApiSetDataResponse> {
        return api.psdParentsInfo(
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
