/*
 * Wraps three RegisterRepository calls, each built the same way as in ProfileViewModel. The typed
 * request is turned into fastjson JSON, logged, and wrapped in an ApiRequest with three fixed
 * literal strings. The stream is bound to the base class's owner via disposableOnDestroy and then
 * subscribed. Success and failure go only to the supplied ICommonResponseCallback, and no other
 * state is kept.
 */
package com.prisavan.nextcare.parents.data.viewmodel

import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.data.api.http.exception.ResponseException
import com.prisavan.nextcare.parents.data.api.http.rxjava.disposableOnDestroy
import com.prisavan.nextcare.parents.data.api.repository.RegisterRepository
import com.prisavan.nextcare.parents.data.api.request.ApiPGDKidsInfo2Request
import com.prisavan.nextcare.parents.data.api.request.ApiPRMobileRequest
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.request.ApiSystemSMSRequest
import com.prisavan.nextcare.parents.data.api.response.ApiSystemSMSResponse
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPRResp
import com.prisavan.nextcare.parents.helper.Logger

class RegisterViewModel(private val registerRepository: RegisterRepository) : ViewModelBase() {

    /**
     * The base class's onCreate is called first, then the local init.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        init()
    }

    private fun init() {

    }

    /**
     * Asynchronous. The method returns immediately, and the ApiSystemSMSResponse or the error
     * message reaches the caller only through the callback.
     */
    fun systemSMS(apiSystemSMSRequest: ApiSystemSMSRequest, iCommonResponseCallback: ICommonResponseCallback<ApiSystemSMSResponse>) {
        Logger.printLine("SYSTEM_SMS", "==REQUEST: ${JSON.toJSONString(apiSystemSMSRequest)}")
        // The payload's JSON is produced separately from the JSON that was logged.
        // disposableOnDestroy(owner) is applied before subscribe.
        registerRepository.systemSMS(ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiSystemSMSRequest))).disposableOnDestroy(owner).subscribe({
            Logger.printLine("SYSTEM_SMS", "==RESPONSE:  $it")
            iCommonResponseCallback.onComplete(it)
        }, {
            // The error is cast to ResponseException to read errorMessage. onError fires before
            // the log line.
            val error = it as ResponseException
            iCommonResponseCallback.onError(error.errorMessage)
            Logger.printLine("SYSTEM_SMS", "==ERROR:  $it")
        })
    }

    /**
     * Same pattern as systemSMS, taking an ApiPRMobileRequest and delivering an ApiPRResp.
     */
    fun prMobile(apiPRRequest: ApiPRMobileRequest, iCommonResponseCallback: ICommonResponseCallback<ApiPRResp>) {
        Logger.printLine("PR_MOBILE", "==REQUEST: ${JSON.toJSONString(apiPRRequest)}")
        registerRepository.prMobile(ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiPRRequest))).disposableOnDestroy(owner).subscribe({
            Logger.printLine("PR_MOBILE", "==RESPONSE:  $it")
            iCommonResponseCallback.onComplete(it)
        }, {
            val error = it as ResponseException
            iCommonResponseCallback.onError(error.errorMessage)
            Logger.printLine("PR_MOBILE", "==ERROR:  $it")
        })
    }

    /**
     * Mirrors ProfileViewModel.pgdKidsInfo2 but goes through RegisterRepository and logs under
     * PARENTS_GET_DATA_KIDS_INFO_2 rather than PGD_KIDS_INFO_2.
     */
    fun pgdKidsInfo2(apiPGDKidsInfo2Request: ApiPGDKidsInfo2Request, iCommonResponseCallback: ICommonResponseCallback<ApiPGDKidsInfo2Resp>) {
        Logger.printLine("PARENTS_GET_DATA_KIDS_INFO_2", "==REQUEST: ${JSON.toJSONString(apiPGDKidsInfo2Request)}")
        registerRepository.pgdKidsInfo2(ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiPGDKidsInfo2Request))).disposableOnDestroy(owner).subscribe({
            Logger.printLine("PARENTS_GET_DATA_KIDS_INFO_2", "==RESPONSE:  $it")
            iCommonResponseCallback.onComplete(it)
        }, {
            val error = it as ResponseException
            iCommonResponseCallback.onError(error.errorMessage)
            Logger.printLine("PARENTS_GET_DATA_KIDS_INFO_2", "==ERROR:  $it")
        })
    }
}
