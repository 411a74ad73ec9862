/*
 * Wraps eight ApiNextcare calls for the dashboard, kid, care-setting and status data, and hands
 * each back as an RxJava Single. Every method follows the same path: it spreads the six fields of
 * an ApiRequest into the matching api call, passes the result through the project's async()
 * extension, and then adds logging hooks. The hooks only watch the stream. They never change the
 * value or swallow an error. The class keeps no state besides the injected api and the log tag, so
 * its methods can be called in any order.
 */
package com.prisavan.nextcare.parents.data.api.repository

import android.util.Log
import com.prisavan.nextcare.parents.data.api.ApiNextcare
import com.prisavan.nextcare.parents.data.api.http.rxjava.async
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDAppsTakeTimesTopListResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDDeviceUnlockTimesListResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDIndexAResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDKidsTrackResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDTimelineListResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDCareSetResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDMComStatusResp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import io.reactivex.Single

class IndexRepository(
        private val api: ApiNextcare
) {
    /**
     * simpleName gives "IndexRepository", so every log line from these methods can be found by
     * filtering on that one tag.
     */
    private val LOG_TAG = IndexRepository::class.java.simpleName

    /**
     * The six ApiRequest fields go to the api by position, in this order: client_code, version,
     * sign_type, timestamp, sign, biz_content. Reordering them here without changing ApiNextcare
     * would send values in the wrong slots.
     */
    fun cdIndexA(apiRequest: ApiRequest): Single<ApiCDIndexAResp> {
        // The doOnSubscribe line logs once for each subscriber. doFinally runs once after success,
        // error or disposal. doOnSuccess prints the response through its toString. doOnError logs
        // only the message, and the error still reaches the subscriber, who must handle it.
        return api.cdIndexA(apiRequest.client_code,
                apiRequest.version,
                apiRequest.sign_type,
                apiRequest.timestamp,
                apiRequest.sign,
                apiRequest.biz_content)
                .async()
                .doOnSubscribe { Log.d(LOG_TAG, "GET_doOnSubscribe") }
                .doFinally { Log.d(LOG_TAG, "GET_doFinally") }
                .doOnSuccess { Log.d(LOG_TAG, "GET_doOnSuccess: $it") }
                .doOnError { Log.d(LOG_TAG, "GET_doOnError: ${it.message}") }
    }

    /**
     * Builds the request for the most-used apps list the same way as cdIndexA, with the same
     * "GET_" log texts.
     */
    fun cdAppsTakeTimeTopList(apiRequest: ApiRequest): Single<ApiCDAppsTakeTimesTopListResp> {
        return api.cdAppsTakeTimeTopList(apiRequest.client_code,
                apiRequest.version,
                apiRequest.sign_type,
                apiRequest.timestamp,
                apiRequest.sign,
                apiRequest.biz_content)
                .async()
                .doOnSubscribe { Log.d(LOG_TAG, "GET_doOnSubscribe") }
                .doFinally { Log.d(LOG_TAG, "GET_doFinally") }
                .doOnSuccess { Log.d(LOG_TAG, "GET_doOnSuccess: $it") }
                .doOnError { Log.d(LOG_TAG, "GET_doOnError: ${it.message}") }
    }

    /**
     * Same six-field forwarding, asking for device unlock counts.
     */
    fun cdDeviceUnlockTimesList(apiRequest: ApiRequest): Single<ApiCDDeviceUnlockTimesListResp> {
        return api.cdDeviceUnlockTimesList(apiRequest.client_code,
                apiRequest.version,
                apiRequest.sign_type,
                apiRequest.timestamp,
                apiRequest.sign,
                apiRequest.biz_content)
                .async()
                .doOnSubscribe { Log.d(LOG_TAG, "GET_doOnSubscribe") }
                .doFinally { Log.d(LOG_TAG, "GET_doFinally") }
                .doOnSuccess { Log.d(LOG_TAG, "GET_doOnSuccess: $it") }
                .doOnError { Log.d(LOG_TAG, "GET_doOnError: ${it.message}") }
    }

    /**
     * Same forwarding for the timeline list. Only the api method and the response type differ from
     * the calls above.
     */
    fun cdTimelineList(apiRequest: ApiRequest): Single<ApiCDTimelineListResp> {
        return api.cdTimelineList(apiRequest.client_code,
                apiRequest.version,
                apiRequest.sign_type,
                apiRequest.timestamp,
                apiRequest.sign,
                apiRequest.biz_content)
                .async()
                .doOnSubscribe { Log.d(LOG_TAG, "GET_doOnSubscribe") }
                .doFinally { Log.d(LOG_TAG, "GET_doFinally") }
                .doOnSuccess { Log.d(LOG_TAG, "GET_doOnSuccess: $it") }
                .doOnError { Log.d(LOG_TAG, "GET_doOnError: ${it.message}") }
    }

    /**
     * Same forwarding for the kid's track data. This is the last method that uses the
     * "GET_"-prefixed log texts.
     */
    fun cdKidsTrack(apiRequest: ApiRequest): Single<ApiCDKidsTrackResp> {
        return api.cdKidsTrack(apiRequest.client_code,
                apiRequest.version,
                apiRequest.sign_type,
                apiRequest.timestamp,
                apiRequest.sign,
                apiRequest.biz_content)
                .async()
                .doOnSubscribe { Log.d(LOG_TAG, "GET_doOnSubscribe") }
                .doFinally { Log.d(LOG_TAG, "GET_doFinally") }
                .doOnSuccess { Log.d(LOG_TAG, "GET_doOnSuccess: $it") }
                .doOnError { Log.d(LOG_TAG, "GET_doOnError: ${it.message}") }
    }

    /**
     * From here on, the log texts read "get doOnSubscribe" and "doFinally" instead of the "GET_"
     * forms. A log search for "GET_" alone will therefore miss these three calls.
     */
    fun pgdKidsInfo2(apiRequest: ApiRequest): Single<ApiPGDKidsInfo2Resp> {
        return api.pgdKidsInfo2(apiRequest.client_code,
                apiRequest.version,
                apiRequest.sign_type,
                apiRequest.timestamp,
                apiRequest.sign,
                apiRequest.biz_content)
                .async()
                .doOnSubscribe { Log.d(LOG_TAG, "get doOnSubscribe") }
                .doFinally { Log.d(LOG_TAG, "doFinally") }
                .doOnSuccess { Log.d(LOG_TAG, "get doOnSuccess: $it") }
                .doOnError { Log.d(LOG_TAG, "get doOnError: ${it.message}") }
    }

    /**
     * Forwards the request to dgdCareSet and uses the same "get" log texts as pgdKidsInfo2.
     */
    fun dgdCareSet(apiRequest: ApiRequest): Single<ApiDGDCareSetResp> {
        return api.dgdCareSet(apiRequest.client_code,
                apiRequest.version,
                apiRequest.sign_type,
                apiRequest.timestamp,
                apiRequest.sign,
                apiRequest.biz_content)
                .async()
                .doOnSubscribe { Log.d(LOG_TAG, "get doOnSubscribe") }
                .doFinally { Log.d(LOG_TAG, "doFinally") }
                .doOnSuccess { Log.d(LOG_TAG, "get doOnSuccess: $it") }
                .doOnError { Log.d(LOG_TAG, "get doOnError: ${it.message}") }
    }

    /**
     * Forwards the request to dmComStatus. As with every method here, nothing is logged until a
     * caller subscribes to the returned Single.
     */
    fun dmComStatus(apiRequest: ApiRequest): Single<ApiDMComStatusResp> {
        return api.dmComStatus(apiRequest.client_code,
                apiRequest.version,
                apiRequest.sign_type,
                apiRequest.timestamp,
                apiRequest.sign,
                apiRequest.biz_content)
                .async()
                .doOnSubscribe { Log.d(LOG_TAG, "get doOnSubscribe") }
                .doFinally { Log.d(LOG_TAG, "doFinally") }
                .doOnSuccess { Log.d(LOG_TAG, "get doOnSuccess: $it") }
                .doOnError { Log.d(LOG_TAG, "get doOnError: ${it.message}") }
    }

}
