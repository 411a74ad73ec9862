/*
 * Sends a lock-screen care action to the repository wrapped in an ApiRequest envelope, logs the
 * request, response and error, and reports the outcome to the caller through an
 * ICommonResponseCallback instead of a return value.
 */
package com.prisavan.nextcare.parents.data.viewmodel

import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSON
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.data.api.http.exception.ResponseException
import com.prisavan.nextcare.parents.data.api.http.rxjava.disposableOnDestroy
import com.prisavan.nextcare.parents.data.api.repository.CareRepository
import com.prisavan.nextcare.parents.data.api.request.ApiCALockScreenReq
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.care.ApiCALockScreenResp
import com.prisavan.nextcare.parents.helper.Logger

open class CareViewModel(
    private val careRepository: CareRepository
): ViewModelBase() {

    /**
     * Calls the base onCreate before init(), so init runs after the base class has handled the
     * owner.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        init()
    }

    private fun init() {

    }

    /**
     * Serializes apiReq to JSON twice, once for the request log and once as the envelope payload.
     */
    fun caLockScreen(apiReq: ApiCALockScreenReq, iCommonResponseCallback: ICommonResponseCallback<ApiCALockScreenResp>) {

        Logger.printLine("CARE_ACTION_LOCK_SCREEN", "==REQUEST: ${JSON.toJSONString(apiReq)}")

        // Only the payload varies per call; the other three fields are fixed literals.
        val apiRequest: ApiRequest = ApiRequest(
            "1.0",
            "MD5",
            "NEXTCARE.PARENTS.ANDROID.1.2.0",
            JSON.toJSONString(apiReq)
        )

        // Routes the call through disposableOnDestroy with owner; success logs the response before
        // calling onComplete.
        careRepository.caLockScreen(apiRequest).disposableOnDestroy(owner).subscribe({
            Logger.printLine("CARE_ACTION_LOCK_SCREEN", "==RESPONSE:  $it")
            iCommonResponseCallback.onComplete(it)
        }, {
            // async() turns every failure into a ResponseException.
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            // Here the log comes after onError, the reverse of the success branch.
            Logger.printLine("CARE_ACTION_LOCK_SCREEN", "==ERROR:  $it")
        })

    }

}
