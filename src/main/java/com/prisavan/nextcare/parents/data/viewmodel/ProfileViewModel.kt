/*
 * Wraps three ProfileRepository calls for the UI layer, and all three follow one path. The typed
 * request is serialized to JSON with fastjson and logged. The JSON is then placed in an ApiRequest
 * alongside three fixed literal strings and passed to the repository. The returned stream is bound
 * to the base class's owner through disposableOnDestroy. Each result or error goes to the caller's
 * ICommonResponseCallback. Apart from the injected repository, nothing is stored between calls.
 */
package com.prisavan.nextcare.parents.data.viewmodel

import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.data.api.http.exception.ResponseException
import com.prisavan.nextcare.parents.data.api.http.rxjava.disposableOnDestroy
import com.prisavan.nextcare.parents.data.api.repository.ProfileRepository
import com.prisavan.nextcare.parents.data.api.request.ApiPGDKidsInfo2Request
import com.prisavan.nextcare.parents.data.api.request.ApiPGDParentsInfoRequest
import com.prisavan.nextcare.parents.data.api.request.ApiPSDParentsInfoRequest
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.ApiSetDataResponse
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDParentsInfoResp
import com.prisavan.nextcare.parents.helper.Logger

class ProfileViewModel(private val profileRepository: ProfileRepository) : ViewModelBase() {

    /**
     * The base class's onCreate runs before the local init, so any setup it does comes first.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        init()
    }

    private fun init() {

    }

    /**
     * Returns at once without a value. The callback later receives either the
     * ApiPGDParentsInfoResp through onComplete or an error message through onError.
     */
    fun pgdParentsInfo(apiPGDParentsInfoRequest: ApiPGDParentsInfoRequest, iCommonResponseCallback: ICommonResponseCallback<ApiPGDParentsInfoResp>) {
        Logger.printLine("PGD_PARENTS_INFO", "==REQUEST: ${JSON.toJSONString(apiPGDParentsInfoRequest)}")
        // The request is serialized a second time here to build the payload, separately from the
        // log line above. disposableOnDestroy is applied before subscribe, so the subscription is
        // tied to owner.
        profileRepository.pgdParentsInfo(ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiPGDParentsInfoRequest))).disposableOnDestroy(owner).subscribe({
            Logger.printLine("PGD_PARENTS_INFO", "==RESPONSE:  $it")
            iCommonResponseCallback.onComplete(it)
        }, {
            // The throwable is cast to ResponseException so its errorMessage can be passed on. The
            // callback is notified before the error is logged.
            val error = it as ResponseException
            iCommonResponseCallback.onError(error.errorMessage)
            Logger.printLine("PGD_PARENTS_INFO", "==ERROR:  $it")
        })
    }

    /**
     * Same flow as pgdParentsInfo. Only the log tag, the repository method and the response type
     * ApiPGDKidsInfo2Resp differ.
     */
    fun pgdKidsInfo2(apiPGDKidsInfo2Request: ApiPGDKidsInfo2Request, iCommonResponseCallback: ICommonResponseCallback<ApiPGDKidsInfo2Resp>) {
        Logger.printLine("PGD_KIDS_INFO_2", "==REQUEST: ${JSON.toJSONString(apiPGDKidsInfo2Request)}")
        profileRepository.pgdKidsInfo2(ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiPGDKidsInfo2Request))).disposableOnDestroy(owner).subscribe({
            Logger.printLine("PGD_KIDS_INFO_2", "==RESPONSE:  $it")
            iCommonResponseCallback.onComplete(it)
        }, {
            val error = it as ResponseException
            iCommonResponseCallback.onError(error.errorMessage)
            Logger.printLine("PGD_KIDS_INFO_2", "==ERROR:  $it")
        })
    }

    /**
     * Same flow again, logged under PARENTS_SET_DATA and answered with an ApiSetDataResponse. The
     * parameter name does not match its type ApiPSDParentsInfoRequest.
     */
    fun psdParentsInfo(apiParentsSetDataRequest: ApiPSDParentsInfoRequest, iCommonResponseCallback: ICommonResponseCallback<ApiSetDataResponse>) {
        Logger.printLine("PARENTS_SET_DATA", "==REQUEST: ${JSON.toJSONString(apiParentsSetDataRequest)}")
        profileRepository.psdParentsInfo(ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiParentsSetDataRequest))).disposableOnDestroy(owner).subscribe({
            Logger.printLine("PARENTS_SET_DATA", "==RESPONSE:  $it")
            iCommonResponseCallback.onComplete(it)
        }, {
            val error = it as ResponseException
            iCommonResponseCallback.onError(error.errorMessage)
            Logger.printLine("PARENTS_SET_DATA", "==ERROR:  $it")
        })
    }
}
