/*
 * Sends kid-related requests from the screens to KidsRepository and hands each result back through
 * an ICommonResponseCallback. Every public method follows the same path: it logs the request,
 * serializes it to JSON with fastjson, wraps that JSON in an ApiRequest together with three fixed
 * strings, and subscribes to the repository's stream. The subscription is tied to the inherited
 * `owner` through disposableOnDestroy, so these calls depend on the state of ViewModelBase. The
 * methods share no state with each other and can be called in any order.
 */
package com.prisavan.nextcare.parents.data.viewmodel

import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.data.api.http.exception.ResponseException
import com.prisavan.nextcare.parents.data.api.http.rxjava.disposableOnDestroy
import com.prisavan.nextcare.parents.data.api.repository.KidsRepository
import com.prisavan.nextcare.parents.data.api.request.ApiKBBindRequest
import com.prisavan.nextcare.parents.data.api.request.ApiKBUnbindReq
import com.prisavan.nextcare.parents.data.api.request.ApiKGKidsInfo2Req
import com.prisavan.nextcare.parents.data.api.request.ApiKRAddnewRequest
import com.prisavan.nextcare.parents.data.api.request.ApiKTChangeListReq
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKBBindResp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKBUnbindResp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKGKidsInfo2Resp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKRAddnewResp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKTRatingListResp
import com.prisavan.nextcare.parents.helper.Logger

/**
 * The only field is the injected repository; the logging tag and the response type are the only
 * things that differ between the request methods.
 */
class KidsViewModel constructor(private val kidsRepository: KidsRepository) : ViewModelBase() {

    /**
     * Runs the base lifecycle handling before the local init step.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        init()
    }

    private fun init() {

    }

    /**
     * Requests the kid-registration endpoint; the callback receives either the parsed
     * ApiKRAddnewResp or an error message string.
     */
    fun registerAddnew(
        apiKRAddnewRequest: ApiKRAddnewRequest,
        iCommonResponseCallback: ICommonResponseCallback<ApiKRAddnewResp>
    ) {
        Logger.printLine("KIDS_REGISTER_ADDNEW", "==REQUEST: "+ JSON.toJSONString(apiKRAddnewRequest))
        // The JSON of the request object is the last ApiRequest argument. The first three literals
        // are the same in every method of this class, so a change to one of them has to be made in
        // all five.
        kidsRepository.krAddnew(
            ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiKRAddnewRequest))
        )
            .disposableOnDestroy(owner)
            .subscribe(
                {
                    // Logs the response with toString, so what is logged depends on how the
                    // response class implements it.
                    Logger.printLine("KIDS_REGISTER_ADDNEW", "==RESPONSE:  "+ it.toString())
                    iCommonResponseCallback.onComplete(it)
                },
                {
                    // The failure is treated as a ResponseException and only its errorMessage
                    // reaches the caller. The callback runs before the error is logged.
                    iCommonResponseCallback.onError((it as ResponseException).errorMessage)
                    Logger.printLine("KIDS_REGISTER_ADDNEW", "==ERROR:  "+it.toString())
                }
            )
    }

    /**
     * Binds through kbBindRequest and uses the same envelope and callback flow as registerAddnew.
     */
    fun bindRequest(
        apiKBBindRequest: ApiKBBindRequest,
        iCommonResponseCallback: ICommonResponseCallback<ApiKBBindResp>
    ) {
        Logger.printLine("KIDS_BIND_REQUEST", "==REQUEST: "+ JSON.toJSONString(apiKBBindRequest))
        kidsRepository.kbBindRequest(
            ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiKBBindRequest))
        )
            .disposableOnDestroy(owner)
            .subscribe(
                {
                    Logger.printLine("KIDS_BIND_REQUEST", "==RESPONSE:  "+ it.toString())
                    iCommonResponseCallback.onComplete(it)
                },
                {
                    // As in the other methods, only the error message string is passed back and
                    // not the throwable.
                    iCommonResponseCallback.onError((it as ResponseException).errorMessage)
                    Logger.printLine("KIDS_BIND_REQUEST", "==ERROR:  "+it.toString())
                }
            )
    }

    /**
     * Unbinds through kbUnbindRequest and logs under its own tag so the request, response and
     * error lines can be matched.
     */
    fun kbUnbindRequest(
        apiReq: ApiKBUnbindReq,
        iCommonResponseCallback: ICommonResponseCallback<ApiKBUnbindResp>
    ) {
        Logger.printLine("KIDS_UNBIND_REQUEST", "==REQUEST: "+ JSON.toJSONString(apiReq))
        kidsRepository.kbUnbindRequest(
            ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiReq))
        )
            .disposableOnDestroy(owner)
            .subscribe(
                {
                    Logger.printLine("KIDS_UNBIND_REQUEST", "==RESPONSE:  "+ it.toString())
                    iCommonResponseCallback.onComplete(it)
                },
                {
                    iCommonResponseCallback.onError((it as ResponseException).errorMessage)
                    Logger.printLine("KIDS_UNBIND_REQUEST", "==ERROR:  "+it.toString())
                }
            )
    }

    /**
     * Fetches kid information through kgKidsInfo2; success delivers ApiKGKidsInfo2Resp to
     * onComplete.
     */
    fun kgKidsInfo2(
        apiReq: ApiKGKidsInfo2Req,
        iCommonResponseCallback: ICommonResponseCallback<ApiKGKidsInfo2Resp>
    ) {
        Logger.printLine("KG_KIDS_INFO2", "==REQUEST: "+ JSON.toJSONString(apiReq))
        kidsRepository.kgKidsInfo2(
            ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiReq))
        )
            .disposableOnDestroy(owner)
            .subscribe(
                {
                    Logger.printLine("KG_KIDS_INFO2", "==RESPONSE:  "+ it.toString())
                    iCommonResponseCallback.onComplete(it)
                },
                {
                    iCommonResponseCallback.onError((it as ResponseException).errorMessage)
                    Logger.printLine("KG_KIDS_INFO2", "==ERROR:  "+it.toString())
                }
            )
    }

    /**
     * Sends an ApiKTChangeListReq, but both the repository stream and the callback are typed to
     * ApiKTRatingListResp.
     */
    fun ktChangeList(
        apiReq: ApiKTChangeListReq,
        iCommonResponseCallback: ICommonResponseCallback<ApiKTRatingListResp>
    ) {
        Logger.printLine("KT_CHANGE_LIST", "==REQUEST: "+ JSON.toJSONString(apiReq))
        kidsRepository.ktChangeList(
            ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiReq))
    )
            .disposableOnDestroy(owner)
            .subscribe(
                {
                    Logger.printLine("KT_CHANGE_LIST", "==RESPONSE:  "+ it.toString())
                    iCommonResponseCallback.onComplete(it)
                },
                {
                    // The error path matches the other methods: the callback gets the message
                    // first, then the full throwable is logged.
                    iCommonResponseCallback.onError((it as ResponseException).errorMessage)
                    Logger.printLine("KT_CHANGE_LIST", "==ERROR:  "+it.toString())
                }
            )
    }
}
