/*
 * Turns typed device and care-action request objects into repository calls and reports each
 * outcome to an ICommonResponseCallback supplied by the caller. Every public method takes the same
 * path. The request is serialized to a JSON string with fastjson, and that string becomes
 * biz_content of an ApiRequest envelope. The matching DeviceRepository method is then called, and
 * the returned stream goes through disposableOnDestroy with owner before subscribe. A result is
 * logged and then passed to onComplete. An error is cast to ResponseException and its errorMessage
 * goes to onError. Apart from the injected repository, the only state used is owner inherited from
 * ViewModelBase, read at each call.
 */
package com.prisavan.nextcare.parents.data.viewmodel

import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSON
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.data.api.http.exception.ResponseException
import com.prisavan.nextcare.parents.data.api.http.rxjava.disposableOnDestroy
import com.prisavan.nextcare.parents.data.api.repository.DeviceRepository
import com.prisavan.nextcare.parents.data.api.request.ApiCALockScreenReq
import com.prisavan.nextcare.parents.data.api.request.ApiCAUnLockScreenReq
import com.prisavan.nextcare.parents.data.api.request.ApiCPTimeCareRequest
import com.prisavan.nextcare.parents.data.api.request.ApiDGDAppSet2Request
import com.prisavan.nextcare.parents.data.api.request.ApiDGDCareSetRequest
import com.prisavan.nextcare.parents.data.api.request.ApiDSDAppSet2Request
import com.prisavan.nextcare.parents.data.api.request.ApiDSDCareSetRequest
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.ApiSetDataResp
import com.prisavan.nextcare.parents.data.api.response.care.ApiCALockScreenResp
import com.prisavan.nextcare.parents.data.api.response.care.ApiCAUnLockScreenResp
import com.prisavan.nextcare.parents.data.api.response.combiner.ApiCPTimeCareResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDAppSetResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDCareSetResp
import com.prisavan.nextcare.parents.helper.Logger

/**
 * The repository is supplied through the constructor and is the only object the request methods
 * below call into.
 */
class DeviceViewModel(private val deviceRepository: DeviceRepository) : ViewModelBase() {
    override fun onCreate(owner : LifecycleOwner){
        super.onCreate(owner)
        // init runs after super.onCreate, but its body is empty, so onCreate adds nothing beyond
        // the base call.
        init()
    }

    private fun init(){
    }

    /**
     * The result reaches the callback typed as ApiDGDCareSetResp, whereas dsdCareSet and
     * dsdAppSet2 both report the shared ApiSetDataResp.
     */
    fun dgdCareSet(apiDGDCareSetRequest : ApiDGDCareSetRequest, iCommonResponseCallback: ICommonResponseCallback<ApiDGDCareSetResp>) {
        // The tag is a local value, so each method names its own, and dsdCareSet uses this same
        // string.
        val LOG_TAG = "DEVICE_GET_DATA_CARE_SET"
        Logger.printLine(LOG_TAG, "==REQUEST: ${JSON.toJSONString(apiDGDCareSetRequest)}")
        // This JSON string, not the typed object, is what the repository receives, nested in the
        // envelope as biz_content.
        val params = JSON.toJSONString(apiDGDCareSetRequest)
        // The envelope fields version, sign_type and client_code are fixed strings; only params
        // changes between calls.
        val deviceRequest = ApiRequest(version = "1.0", sign_type = "MD5", client_code = "NEXTCARE.PARENTS.ANDROID.1.2.0", biz_content = params)
        // disposableOnDestroy is applied with owner before subscribe, tying the subscription to
        // that owner. The first lambda handles a result and the second an error.
        deviceRepository.dgdCareSet(deviceRequest).disposableOnDestroy(owner)
            .subscribe({resp->
                Logger.printLine(LOG_TAG, "==RESPONSE:  $resp")
                // The response is logged before the callback runs, so the log line is written even
                // if onComplete throws.
                iCommonResponseCallback.onComplete(resp)
            }, { e ->
                iCommonResponseCallback.onError((e as ResponseException).errorMessage)
                // Unlike the success path, the error is logged after the callback, so if onError
                // throws, this line is not reached.
                Logger.printLine(LOG_TAG, "==ERROR:  $e")
            })
    }

    /**
     * Same flow as dgdCareSet, differing only in request type, repository call and the
     * ApiSetDataResp result type.
     */
    fun dsdCareSet(apiDSDCareSetRequest: ApiDSDCareSetRequest, iCommonResponseCallback: ICommonResponseCallback<ApiSetDataResp>) {
        // This tag matches dgdCareSet's, so log lines from the two methods can be told apart only
        // by the request and response text they print.
        val LOG_TAG = "DEVICE_GET_DATA_CARE_SET"
        Logger.printLine(LOG_TAG, "==REQUEST: ${JSON.toJSONString(apiDSDCareSetRequest)}")
        val params = JSON.toJSONString(apiDSDCareSetRequest)
        val deviceRequest = ApiRequest(version = "1.0", sign_type = "MD5", client_code = "NEXTCARE.PARENTS.ANDROID.1.2.0", biz_content = params)
        deviceRepository.dsdCareSet(deviceRequest).disposableOnDestroy(owner)
            .subscribe({resp->
                Logger.printLine(LOG_TAG, "==RESPONSE:  $resp")
                iCommonResponseCallback.onComplete(resp)
            }, { e ->
                iCommonResponseCallback.onError((e as ResponseException).errorMessage)
                Logger.printLine(LOG_TAG, "==ERROR:  $e")
            })
    }

    /**
     * Same envelope and callback flow, with the result delivered as ApiDGDAppSetResp.
     */
    fun dgdAppSet(apiDGDAppSet2Request: ApiDGDAppSet2Request, iCommonResponseCallback: ICommonResponseCallback<ApiDGDAppSetResp>) {
        val LOG_TAG = "DEVICE_GET_DATA_APP_SET"
        Logger.printLine(LOG_TAG, "==REQUEST: ${JSON.toJSONString(apiDGDAppSet2Request)}")
        val params = JSON.toJSONString(apiDGDAppSet2Request)
        val deviceRequest = ApiRequest(version = "1.0", sign_type = "MD5", client_code = "NEXTCARE.PARENTS.ANDROID.1.2.0", biz_content = params)
        deviceRepository.dgdAppSet(deviceRequest).disposableOnDestroy(owner)
            .subscribe({resp->
                Logger.printLine(LOG_TAG, "==RESPONSE:  $resp")
                iCommonResponseCallback.onComplete(resp)
            }, { e ->
                iCommonResponseCallback.onError((e as ResponseException).errorMessage)
                Logger.printLine(LOG_TAG, "==ERROR:  $e")
            })
    }

    /**
     * Reports ApiSetDataResp, the same result type as dsdCareSet, so one callback implementation
     * for that type can serve both methods.
     */
    fun dsdAppSet2(apiDSDAppSet2Request: ApiDSDAppSet2Request, iCommonResponseCallback: ICommonResponseCallback<ApiSetDataResp>) {
        val LOG_TAG = "DEVICE_SET_DATA_APP_SET_2"
        Logger.printLine(LOG_TAG, "==REQUEST: ${JSON.toJSONString(apiDSDAppSet2Request)}")
        val params = JSON.toJSONString(apiDSDAppSet2Request)
        val deviceRequest = ApiRequest(version = "1.0", sign_type = "MD5", client_code = "NEXTCARE.PARENTS.ANDROID.1.2.0", biz_content = params)
        deviceRepository.dsdAppSet2(deviceRequest).disposableOnDestroy(owner)
            .subscribe({resp->
                Logger.printLine(LOG_TAG, "==RESPONSE:  $resp")
                iCommonResponseCallback.onComplete(resp)
            }, { e ->
                iCommonResponseCallback.onError((e as ResponseException).errorMessage)
                Logger.printLine(LOG_TAG, "==ERROR:  $e")
            })
    }

    /**
     * The response type comes from the combiner package, but the call still goes through
     * DeviceRepository with the same envelope.
     */
    fun cpTimeCare(apiCPTimeCareRequest: ApiCPTimeCareRequest, iCommonResponseCallback: ICommonResponseCallback<ApiCPTimeCareResp>) {
        val LOG_TAG = "CP_TIME_CARE"
        Logger.printLine(LOG_TAG, "==REQUEST: ${JSON.toJSONString(apiCPTimeCareRequest)}")
        val params = JSON.toJSONString(apiCPTimeCareRequest)
        val deviceRequest = ApiRequest(version = "1.0", sign_type = "MD5", client_code = "NEXTCARE.PARENTS.ANDROID.1.2.0", biz_content = params)
        deviceRepository.cpTimeCare(deviceRequest).disposableOnDestroy(owner)
            .subscribe({resp->
                Logger.printLine(LOG_TAG, "==RESPONSE:  $resp")
                iCommonResponseCallback.onComplete(resp)
            }, { e ->
                iCommonResponseCallback.onError((e as ResponseException).errorMessage)
                Logger.printLine(LOG_TAG, "==ERROR:  $e")
            })
    }

    /**
     * Lock and unlock are separate methods with their own request and response types; neither one
     * checks the other's outcome before sending.
     */
    fun caLockScreen(apiReq: ApiCALockScreenReq, iCommonResponseCallback: ICommonResponseCallback<ApiCALockScreenResp>) {
        val LOG_TAG = "CARE_ACTION_LOCK_SCREEN"
        Logger.printLine(LOG_TAG, "==REQUEST: ${JSON.toJSONString(apiReq)}")
        val params = JSON.toJSONString(apiReq)
        val deviceRequest = ApiRequest(version = "1.0", sign_type = "MD5", client_code = "NEXTCARE.PARENTS.ANDROID.1.2.0", biz_content = params)
        deviceRepository.caLockScreen(deviceRequest).disposableOnDestroy(owner)
            .subscribe({resp->
                Logger.printLine(LOG_TAG, "==RESPONSE:  $resp")
                iCommonResponseCallback.onComplete(resp)
            }, { e ->
                iCommonResponseCallback.onError((e as ResponseException).errorMessage)
                Logger.printLine(LOG_TAG, "==ERROR:  $e")
            })
    }

    /**
     * Mirrors caLockScreen; only the request type, repository call, tag and result type differ.
     */
    fun caUnLockScreen(apiReq: ApiCAUnLockScreenReq, iCommonResponseCallback: ICommonResponseCallback<ApiCAUnLockScreenResp>) {
        val LOG_TAG = "CARE_ACTION_UNLOCK_SCREEN"
        Logger.printLine(LOG_TAG, "==REQUEST: ${JSON.toJSONString(apiReq)}")
        val params = JSON.toJSONString(apiReq)
        val deviceRequest = ApiRequest(version = "1.0", sign_type = "MD5", client_code = "NEXTCARE.PARENTS.ANDROID.1.2.0", biz_content = params)
        deviceRepository.caUnLockScreen(deviceRequest).disposableOnDestroy(owner)
            .subscribe({resp->
                Logger.printLine(LOG_TAG, "==RESPONSE:  $resp")
                iCommonResponseCallback.onComplete(resp)
            }, { e ->
                iCommonResponseCallback.onError((e as ResponseException).errorMessage)
                Logger.printLine(LOG_TAG, "==ERROR:  $e")
            })
    }
}
