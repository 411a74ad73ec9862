/*
 * Declares the server's calls for Retrofit, which builds the implementation from these
 * annotations. HttpModule.initRetrofit supplies the base URL that each relative path is resolved
 * against, and the Gson converter that decodes the ApiResponse envelope. Each method returns a
 * cold Single: nothing is sent until it is subscribed, and each subscription sends the request
 * again. Callers pass the result through async() in RxJavaExt. That turns a status other than "0",
 * or any transport or parse failure, into a ResponseException and moves the work off the main
 * thread. The timestamp is a Long sent as its decimal text; the other five fields are strings sent
 * URL-encoded.
 */
package com.prisavan.nextcare.parents.data.api

import com.prisavan.nextcare.parents.data.api.response.ApiResponse
import com.prisavan.nextcare.parents.data.api.response.ApiSetDataResp
import com.prisavan.nextcare.parents.data.api.response.ApiSetDataResponse
import com.prisavan.nextcare.parents.data.api.response.ApiSystemSMSResponse
import com.prisavan.nextcare.parents.data.api.response.care.ApiCALockScreenResp
import com.prisavan.nextcare.parents.data.api.response.care.ApiCAUnLockScreenResp
import com.prisavan.nextcare.parents.data.api.response.combiner.ApiCPTimeCareResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDAppsTakeTimesTopListResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDDeviceUnlockTimesListResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDIndexAResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDKidsTrackResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDTimelineListResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDAppSetResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDCareSetResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDMComStatusResp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKBBindResp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKBUnbindResp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKGKidsInfo2Resp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKRAddnewResp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKTRatingListResp
import com.prisavan.nextcare.parents.data.api.response.message.ApiMGDMessageIndexResp
import com.prisavan.nextcare.parents.data.api.response.message.ApiMGDMessageListResp
import com.prisavan.nextcare.parents.data.api.response.message.ApiMSDClearNoreadResp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDParentsInfoResp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPRResp
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app server's endpoints. One rule for all of them: POST to the method's own name, the six
 * request values sent as form fields named like the parameters; the reply is the ApiResponse envelope.
 */
interface ApiNextcare {
    /**
     * The reply body is ApiCALockScreenResp, which has no fields, so after async() only the
     * envelope's status tells success from failure.
     */
    @FormUrlEncoded
    @POST("caLockScreen")
    fun caLockScreen(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiCALockScreenResp>>

    /**
     * Same shape as caLockScreen: ApiCAUnLockScreenResp has no fields, so success is only the "0"
     * status and failure is a ResponseException.
     */
    @FormUrlEncoded
    @POST("caUnLockScreen")
    fun caUnLockScreen(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiCAUnLockScreenResp>>

    /**
     * The payload decodes into ApiDGDCareSetResp, unlike dsdCareSet below, whose reply carries
     * nothing.
     */
    @FormUrlEncoded
    @POST("dgdCareSet")
    fun dgdCareSet(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiDGDCareSetResp>>

    /**
     * Shares the field-less ApiSetDataResp with dsdAppSet2, so a caller learns only whether the
     * server answered with status "0".
     */
    @FormUrlEncoded
    @POST("dsdCareSet")
    fun dsdCareSet(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiSetDataResp>>

    @FormUrlEncoded
    @POST("dgdAppSet")
    fun dgdAppSet(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiDGDAppSetResp>>

    /**
     * The path keeps the trailing 2 of the method name, and the reply is the same field-less
     * ApiSetDataResp as dsdCareSet.
     */
    @FormUrlEncoded
    @POST("dsdAppSet2")
    fun dsdAppSet2(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiSetDataResp>>

    /**
     * The payload decodes into ApiCPTimeCareResp. As with every call here, biz_content and sign go
     * out as given, with nothing added beyond the form's URL-encoding.
     */
    @FormUrlEncoded
    @POST("cpTimeCare")
    fun cpTimeCare(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiCPTimeCareResp>>

    /**
     * The payload decodes into ApiCDIndexAResp, through the same ResponseTypeAdapter that
     * HttpModule registers for every ApiResponse type.
     */
    @FormUrlEncoded
    @POST("cdIndexA")
    fun cdIndexA(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiCDIndexAResp>>

    @FormUrlEncoded
    @POST("cdAppsTakeTimeTopList")
    fun cdAppsTakeTimeTopList(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiCDAppsTakeTimesTopListResp>>

    /**
     * The payload decodes into ApiCDDeviceUnlockTimesListResp. An HTTP error code also ends in the
     * Single's error path, which async() wraps in a ResponseException.
     */
    @FormUrlEncoded
    @POST("cdDeviceUnlockTimesList")
    fun cdDeviceUnlockTimesList(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiCDDeviceUnlockTimesListResp>>

    /**
     * The payload decodes into ApiCDTimelineListResp. The non-null parameter types mean every
     * field is always in the body; an empty string is sent as the name with no value.
     */
    @FormUrlEncoded
    @POST("cdTimelineList")
    fun cdTimelineList(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiCDTimelineListResp>>

    /**
     * The payload decodes into ApiCDKidsTrackResp. Disposing the subscription, as
     * disposableOnDestroy does at ON_DESTROY, cancels the HTTP call in flight.
     */
    @FormUrlEncoded
    @POST("cdKidsTrack")
    fun cdKidsTrack(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiCDKidsTrackResp>>

    /**
     * The payload decodes into ApiPGDKidsInfo2Resp, a different class from kgKidsInfo2's
     * ApiKGKidsInfo2Resp, although both paths end in KidsInfo2.
     */
    @FormUrlEncoded
    @POST("pgdKidsInfo2")
    fun pgdKidsInfo2(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiPGDKidsInfo2Resp>>

    /**
     * The payload decodes into ApiDMComStatusResp. Each call runs on Schedulers.io() through
     * async(), so several can be in flight at once.
     */
    @FormUrlEncoded
    @POST("dmComStatus")
    fun dmComStatus(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiDMComStatusResp>>

    /**
     * The payload decodes into ApiKRAddnewResp. Subscribing again posts the same form again, so a
     * retry repeats the request on the server.
     */
    @FormUrlEncoded
    @POST("krAddnew")
    fun krAddnew(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiKRAddnewResp>>

    /**
     * The payload decodes into ApiKBBindResp. The path carries the Request suffix of the method
     * name, while the reply class does not.
     */
    @FormUrlEncoded
    @POST("kbBindRequest")
    fun kbBindRequest(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiKBBindResp>>

    /**
     * The counterpart path kbUnbindRequest, with reply ApiKBUnbindResp decoded the same way as
     * kbBindRequest.
     */
    @FormUrlEncoded
    @POST("kbUnbindRequest")
    fun kbUnbindRequest(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiKBUnbindResp>>

    /**
     * The payload decodes into ApiKGKidsInfo2Resp; see pgdKidsInfo2 for the other KidsInfo2 reply
     * type.
     */
    @FormUrlEncoded
    @POST("kgKidsInfo2")
    fun kgKidsInfo2(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiKGKidsInfo2Resp>>

    /**
     * The reply type is ApiKTRatingListResp. ActivityDARatingList reads its data_set, where a null
     * list gives an empty screen, not an error.
     */
    @FormUrlEncoded
    @POST("ktChangeList")
    fun ktChangeList(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiKTRatingListResp>>

    /**
     * The reply type is ApiMGDMessageIndexResp, and FragmentMessage builds one row per entry of
     * its data_set on every resume.
     */
    @FormUrlEncoded
    @POST("mgdMessageIndex")
    fun mgdMessageIndex(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiMGDMessageIndexResp>>

    /**
     * The payload decodes into ApiMGDMessageListResp, a different type from the index reply above.
     */
    @FormUrlEncoded
    @POST("mgdMessageList")
    fun mgdMessageList(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiMGDMessageListResp>>

    /**
     * The path is msdClarNoread exactly as written. The reply ApiMSDClearNoreadResp has no fields,
     * and FragmentMessage only logs it.
     */
    @FormUrlEncoded
    @POST("msdClarNoread")
    fun msdClarNoread(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiMSDClearNoreadResp>>

    /**
     * The payload decodes into ApiPRResp. The values are sent as form fields in the body, so they
     * never appear in the URL query.
     */
    @FormUrlEncoded
    @POST("prMobile")
    fun prMobile(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiPRResp>>

    /**
     * The payload decodes into ApiPGDParentsInfoResp. psdParentsInfo below posts to the sibling
     * path and gets a field-less reply.
     */
    @FormUrlEncoded
    @POST("pgdParentsInfo")
    fun pgdParentsInfo(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiPGDParentsInfoResp>>

    /**
     * The reply ApiSetDataResponse is a separate class from ApiSetDataResp, though both carry no
     * fields, so only the status matters.
     */
    @FormUrlEncoded
    @POST("psdParentsInfo")
    fun psdParentsInfo(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiSetDataResponse>>

    /**
     * The method name and path keep their capital S, and the reply decodes into
     * ApiSystemSMSResponse.
     */
    @FormUrlEncoded
    @POST("SystemSMS")
    fun SystemSMS(
        @Field("client_code") client_code: String, @Field("version") version: String,
        @Field("sign_type") sign_type: String, @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String, @Field("biz_content") biz_content: String
    ): Single<ApiResponse<ApiSystemSMSResponse>>
}
