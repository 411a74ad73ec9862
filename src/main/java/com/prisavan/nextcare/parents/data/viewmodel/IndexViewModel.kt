/*
 * Forwards the parent app's dashboard, kid-info, care-setting and communication-status queries to
 * IndexRepository and reports each result through an ICommonResponseCallback. Every public method
 * follows the same path. It serializes its typed request with fastjson and wraps that JSON in an
 * ApiRequest whose other three fields are fixed literals. It then subscribes to the repository
 * stream bound to the lifecycle owner through disposableOnDestroy and sends the success value to
 * onComplete or the error's message to onError. The methods share no state except the repository
 * and the owner used for that binding.
 */
package com.prisavan.nextcare.parents.data.viewmodel

import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSON
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.data.api.http.exception.ResponseException
import com.prisavan.nextcare.parents.data.api.http.rxjava.disposableOnDestroy
import com.prisavan.nextcare.parents.data.api.repository.IndexRepository
import com.prisavan.nextcare.parents.data.api.request.ApiCDReq
import com.prisavan.nextcare.parents.data.api.request.ApiCombinerDashboardIndexARequest
import com.prisavan.nextcare.parents.data.api.request.ApiCombinerDashboardRequest
import com.prisavan.nextcare.parents.data.api.request.ApiDGDCareSetRequest
import com.prisavan.nextcare.parents.data.api.request.ApiDMComStatusRequest
import com.prisavan.nextcare.parents.data.api.request.ApiPGDKidsInfo2Request
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDAppsTakeTimesTopListResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDDeviceUnlockTimesListResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDIndexAResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDKidsTrackResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDTimelineListResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDCareSetResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDMComStatusResp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import com.prisavan.nextcare.parents.helper.Logger

/**
 * Declared open so it can be subclassed; the repository is the only dependency and is supplied by
 * the constructor rather than looked up.
 */
open class IndexViewModel(private val indexRepository: IndexRepository) : ViewModelBase() {
    /**
     * Calls super.onCreate before init, so whatever the base class does on create is finished
     * before this class's own setup hook runs.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        init()
    }

    /**
     * The request is serialized twice, once for the log line and once for the payload, so both
     * carry the same JSON text.
     */
    fun cdIndexA(apiCombinerDashboardIndexARequest: ApiCombinerDashboardIndexARequest, iCommonResponseCallback: ICommonResponseCallback<ApiCDIndexAResp>) {
        Logger.printLine("COMBINER.DASHBOARD.INDEX_A", "==REQUEST:" + JSON.toJSONString(apiCombinerDashboardIndexARequest))
        // Of the four ApiRequest arguments, only the fourth depends on the caller, being the
        // serialized request. The first three are identical literals in every method here, so a
        // change to any of them must be repeated in all eight methods.
        val request = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiCombinerDashboardIndexARequest))
        // The subscription is tied to owner through disposableOnDestroy instead of being kept in a
        // field, so there is no disposable here to cancel by hand.
        indexRepository.cdIndexA(request).disposableOnDestroy(owner).subscribe({
            // The caller's callback runs before the log line, so the completion log appears only
            // after onComplete returns.
            iCommonResponseCallback.onComplete(it)
            Logger.printLine("COMBINER.DASHBOARD.INDEX_A", "==RESPONSE_COMPLETE:" + it)
        }, {
            // The error consumer treats every Throwable as a ResponseException and forwards only
            // its errorMessage, so the caller never receives the exception itself.
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine("COMBINER.DASHBOARD.INDEX_A", "==RESPONSE_ERROR:" + it)
        })
    }

    /**
     * Same flow as cdIndexA, but it takes the shared ApiCombinerDashboardRequest type, which
     * cdDeviceUnlockTimesList and cdTimelineList also accept, so one request object can drive all
     * three calls.
     */
    fun cdAppsTakeTimeTopList(apiCombinerDashboardRequest: ApiCombinerDashboardRequest, iCommonResponseCallback: ICommonResponseCallback<ApiCDAppsTakeTimesTopListResp>) {
        Logger.printLine("COMBINER.DASHBOARD.APPS.TAKE_TIME_TOP_LIST", "==REQUEST:" + JSON.toJSONString(apiCombinerDashboardRequest))
        val request = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiCombinerDashboardRequest))
        indexRepository.cdAppsTakeTimeTopList(request).disposableOnDestroy(owner).subscribe({
            iCommonResponseCallback.onComplete(it)
            Logger.printLine("COMBINER.DASHBOARD.APPS.TAKE_TIME_TOP_LIST", "==RESPONSE_COMPLETE:" + it)
        }, {
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine("COMBINER.DASHBOARD.APPS.TAKE_TIME_TOP_LIST", "==RESPONSE_ERROR:" + it)
        })
    }

    /**
     * Reuses the ApiCombinerDashboardRequest shape. Only the repository call and the log tag
     * differ from cdAppsTakeTimeTopList.
     */
    fun cdDeviceUnlockTimesList(apiCombinerDashboardRequest: ApiCombinerDashboardRequest, iCommonResponseCallback: ICommonResponseCallback<ApiCDDeviceUnlockTimesListResp>) {
        Logger.printLine("COMBINER.DASHBOARD.DEVICE.UNLOCK_TIMES_LIST", "==REQUEST:" + JSON.toJSONString(apiCombinerDashboardRequest))
        val request = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiCombinerDashboardRequest))
        indexRepository.cdDeviceUnlockTimesList(request).disposableOnDestroy(owner).subscribe({
            iCommonResponseCallback.onComplete(it)
            Logger.printLine("COMBINER.DASHBOARD.DEVICE.UNLOCK_TIMES_LIST", "==RESPONSE_COMPLETE:" + it)
        }, {
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine("COMBINER.DASHBOARD.DEVICE.UNLOCK_TIMES_LIST", "==RESPONSE_ERROR:" + it)
        })
    }


    /**
     * Follows the same request, log and callback order as the two methods above; the result type
     * ApiCDTimelineListResp is the only other difference.
     */
    fun cdTimelineList(apiCombinerDashboardRequest: ApiCombinerDashboardRequest, iCommonResponseCallback: ICommonResponseCallback<ApiCDTimelineListResp>) {
        Logger.printLine("COMBINER.DASHBOARD.TIMELINE_LIST", "==REQUEST:" + JSON.toJSONString(apiCombinerDashboardRequest))
        val request = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiCombinerDashboardRequest))
        indexRepository.cdTimelineList(request).disposableOnDestroy(owner).subscribe({
            iCommonResponseCallback.onComplete(it)
            Logger.printLine("COMBINER.DASHBOARD.TIMELINE_LIST", "==RESPONSE_COMPLETE:" + it)
        }, {
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine("COMBINER.DASHBOARD.TIMELINE_LIST", "==RESPONSE_ERROR:" + it)
        })
    }

    /**
     * Takes ApiCDReq rather than the dashboard request type, and its log tag uses the shorter
     * CD.KIDS.TRACK form.
     */
    fun cdKidsTrack(apiReq: ApiCDReq, iCommonResponseCallback: ICommonResponseCallback<ApiCDKidsTrackResp>) {
        Logger.printLine("CD.KIDS.TRACK", "==REQUEST:" + JSON.toJSONString(apiReq))
        val request = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiReq))
        indexRepository.cdKidsTrack(request).disposableOnDestroy(owner).subscribe({
            iCommonResponseCallback.onComplete(it)
            Logger.printLine("CD.KIDS.TRACK", "==RESPONSE_COMPLETE:" + it)
        }, {
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine("CD.KIDS.TRACK", "==RESPONSE_ERROR:" + it)
        })
    }

    //        家长端获取孩子信息
    fun pgdKidsInfo2(apiPGDKidsInfo2Request: ApiPGDKidsInfo2Request, iCommonResponseCallback: ICommonResponseCallback<ApiPGDKidsInfo2Resp>) {
        // From this method on, the log call moves ahead of onComplete. The response is therefore
        // logged even if the callback then throws, unlike the five methods above.
        Logger.printLine("PARENTS_GET_DATA_KIDS_INFO_2", "==REQUEST: " + JSON.toJSONString(apiPGDKidsInfo2Request))
        val request = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiPGDKidsInfo2Request))
        indexRepository.pgdKidsInfo2(request).disposableOnDestroy(owner).subscribe({
            Logger.printLine("PARENTS_GET_DATA_KIDS_INFO_2", "==RESPONSE:  " + it)
            iCommonResponseCallback.onComplete(it)
        }, {
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine("PARENTS_GET_DATA_KIDS_INFO_2", "==ERROR:  " + it)
        })
    }

//        家长端设备获取设备配置
    fun dgdCareSet (apiDGDCareSetRequest: ApiDGDCareSetRequest, iCommonResponseCallback: ICommonResponseCallback<ApiDGDCareSetResp>) {
        // Same structure as pgdKidsInfo2, with the response logged before onComplete and the error
        // passed to onError before it is logged.
        Logger.printLine("DEVICE_GET_DATA_CARE_SET", "==REQUEST: " + JSON.toJSONString(apiDGDCareSetRequest))
        val request = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiDGDCareSetRequest))
        indexRepository.dgdCareSet(request).disposableOnDestroy(owner).subscribe({
            Logger.printLine("DEVICE_GET_DATA_CARE_SET", "==RESPONSE:  " + it)
            iCommonResponseCallback.onComplete(it)
        }, {
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine("DEVICE_GET_DATA_CARE_SET", "==ERROR:  " + it)
        })
    }

//        家长端设备监测通讯状态
    fun dmComStatus (apiReq: ApiDMComStatusRequest, iCommonResponseCallback: ICommonResponseCallback<ApiDMComStatusResp>) {
        // Device communication-status query; it follows the ordering of the two methods above it,
        // logging a response first and reporting an error to onError before logging it.
        Logger.printLine("DEVICE_MONIT_COM_STATUS", "==REQUEST: " + JSON.toJSONString(apiReq))
        val request = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiReq))
        indexRepository.dmComStatus(request).disposableOnDestroy(owner).subscribe({
            Logger.printLine("DEVICE_MONIT_COM_STATUS", "==RESPONSE:  " + it)
            iCommonResponseCallback.onComplete(it)
        }, {
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine("DEVICE_MONIT_COM_STATUS", "==ERROR:  " + it)
        })
    }

    /**
     * Called once from each onCreate invocation, after the base class's onCreate.
     */
    private fun init() {

    }
}
