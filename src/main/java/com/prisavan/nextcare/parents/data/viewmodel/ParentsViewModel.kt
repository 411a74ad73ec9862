/*
 * Passes parent-side requests for mobile, parent info and kids info to ParentsRepository and
 * returns the results through ICommonResponseCallback. Each method serializes its request with
 * fastjson twice, once for the log and once for the ApiRequest payload. It then subscribes to the
 * repository call, bound to owner through disposableOnDestroy. On success it logs and then calls
 * onComplete; on failure it calls onError with the exception's errorMessage and then logs. The
 * class keeps no state between calls.
 */
package com.prisavan.nextcare.parents.data.viewmodel

import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.data.api.http.exception.ResponseException
import com.prisavan.nextcare.parents.data.api.http.rxjava.disposableOnDestroy
import com.prisavan.nextcare.parents.data.api.repository.ParentsRepository
import com.prisavan.nextcare.parents.data.api.request.ApiPGDKidsInfo2Request
import com.prisavan.nextcare.parents.data.api.request.ApiPGDParentsInfoRequest
import com.prisavan.nextcare.parents.data.api.request.ApiPRMobileRequest
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDParentsInfoResp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPRResp
import com.prisavan.nextcare.parents.helper.Logger

/**
 * Only the repository is injected. Every method builds its own ApiRequest, so nothing is shared
 * between requests.
 */
class ParentsViewModel(private val parentsRepository: ParentsRepository) : ViewModelBase() {

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    /**
     * Sends the mobile request and expects an ApiPRResp. The PR_MOBILE tag only marks the log
     * output.
     */
    fun prMobile(apiPRMobileRequest: ApiPRMobileRequest, iCommonResponseCallback: ICommonResponseCallback<ApiPRResp>) {
        val tag = "PR_MOBILE"
        Logger.printLine(tag, "==REQUEST: ${JSON.toJSONString(apiPRMobileRequest)}")
        // The serialized payload matches the JSON string logged just above.
        // These literal envelope values must match those in every other request method.
        val req = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiPRMobileRequest))

        // The subscription is bound to owner, so the same lifecycle owner governs every call made
        // through this view model.
        parentsRepository.prMobile(req).disposableOnDestroy(owner).subscribe({
            Logger.printLine(tag, "==RESPONSE:  $it")
            iCommonResponseCallback.onComplete(it)
        }, {
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine(tag, "==ERROR:  $it")
        })
    }

    /**
     * Follows the same flow as prMobile but requests parent info, logs under PGD_PARENTS_INFO and
     * delivers an ApiPGDParentsInfoResp.
     */
    fun pgdParentsInfo(apiPGDParentsInfoRequest: ApiPGDParentsInfoRequest, iCommonResponseCallback: ICommonResponseCallback<ApiPGDParentsInfoResp>) {
        val tag = "PGD_PARENTS_INFO"
        Logger.printLine(tag, "==REQUEST: ${JSON.toJSONString(apiPGDParentsInfoRequest)}")
        val req = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiPGDParentsInfoRequest))

        parentsRepository.pgdParentsInfo(req).disposableOnDestroy(owner).subscribe({
            Logger.printLine(tag, "==RESPONSE:  $it")
            iCommonResponseCallback.onComplete(it)
        }, {
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine(tag, "==ERROR:  $it")
        })
    }

    /**
     * Requests kids info through pgdKidsInfo2 and delivers an ApiPGDKidsInfo2Resp. Its envelope
     * uses the same three literal values as the other methods.
     */
    fun pgdKidsInfo2(apiPGDKidsInfo2Request: ApiPGDKidsInfo2Request, iCommonResponseCallback: ICommonResponseCallback<ApiPGDKidsInfo2Resp>) {
        val tag = "PARENTS_GET_DATA_KIDS_INFO_2"
        Logger.printLine(tag, "==REQUEST: ${JSON.toJSONString(apiPGDKidsInfo2Request)}")
        val req = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiPGDKidsInfo2Request))

        // As in the other methods, onError is called before the error is logged, so any exception
        // thrown by the callback skips the log line.
        parentsRepository.pgdKidsInfo2(req).disposableOnDestroy(owner).subscribe({
            Logger.printLine(tag, "==RESPONSE:  $it")
            iCommonResponseCallback.onComplete(it)
        }, {
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine(tag, "==ERROR:  $it")
        })
    }
}
