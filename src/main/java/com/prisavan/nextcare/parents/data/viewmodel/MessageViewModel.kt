/*
 * Connects callers to MessageRepository for three message calls: the message index, the message
 * list and msdClarNoread. Each public method logs its request as JSON under its own tag and wraps
 * the same JSON in an ApiRequest envelope. It then subscribes to the repository's stream through
 * disposableOnDestroy(owner) and passes the outcome to the caller's ICommonResponseCallback.
 * Results reach the caller only through that callback, never as a return value. Errors arrive as
 * the errorMessage text, not as the exception.
 */
package com.prisavan.nextcare.parents.data.viewmodel

import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.data.api.http.exception.ResponseException
import com.prisavan.nextcare.parents.data.api.http.rxjava.disposableOnDestroy
import com.prisavan.nextcare.parents.data.api.repository.MessageRepository
import com.prisavan.nextcare.parents.data.api.request.ApiMGDMessageIndexRequest
import com.prisavan.nextcare.parents.data.api.request.ApiMGDMessageListRequest
import com.prisavan.nextcare.parents.data.api.request.ApiMSDClearNoReadReq
import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import com.prisavan.nextcare.parents.data.api.response.message.ApiMGDMessageIndexResp
import com.prisavan.nextcare.parents.data.api.response.message.ApiMGDMessageListResp
import com.prisavan.nextcare.parents.data.api.response.message.ApiMSDClearNoreadResp
import com.prisavan.nextcare.parents.helper.Logger

/**
 * Holds no state besides the repository. Each call starts its own independent subscription, so
 * overlapping calls of one method each invoke their own callback.
 */
class MessageViewModel(private val messageRepository: MessageRepository) : ViewModelBase() {
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        init()
    }

    private fun init() {

    }

    /**
     * Fetches the message index. The tag only groups this method's log lines and is not sent with
     * the request.
     */
    fun mgdMessageIndex(apiMGDMessageIndexRequest: ApiMGDMessageIndexRequest, iCommonResponseCallback: ICommonResponseCallback<ApiMGDMessageIndexResp>) {
        val tag = "MESSAGE_GET_DATA_MESSAGE_INDEX"
        Logger.printLine(tag, "==REQUEST: ${JSON.toJSONString(apiMGDMessageIndexRequest)}")
        // The payload is serialized a second time. It must stay the same JSON that was logged, so
        // change both lines together.
        // Version, sign type and client id are literal strings, repeated in every method of this
        // class and ParentsViewModel. Keep them in step when one changes.
        val req = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiMGDMessageIndexRequest))

        // On success the response is logged first and then passed to onComplete. On failure
        // onError runs before the log line, so if onError throws, the error is never logged.
        messageRepository.mgdMessageIndex(req).disposableOnDestroy(owner).subscribe({
            Logger.printLine(tag, "==RESPONSE:  $it")
            iCommonResponseCallback.onComplete(it)
        }, {
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine(tag, "==ERROR:  $it")
        })
    }

    /**
     * Follows the same request, subscribe and callback flow as mgdMessageIndex, but calls the
     * repository's list method and delivers an ApiMGDMessageListResp.
     */
    fun mgdMessageList(apiMGDMessageListRequest: ApiMGDMessageListRequest, iCommonResponseCallback: ICommonResponseCallback<ApiMGDMessageListResp>) {
        val tag = "MESSAGE_GET_DATA_MESSAGE_LIST"
        Logger.printLine(tag, "==REQUEST: ${JSON.toJSONString(apiMGDMessageListRequest)}")
        val req = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiMGDMessageListRequest))

        messageRepository.mgdMessageList(req).disposableOnDestroy(owner).subscribe({
            Logger.printLine(tag, "==RESPONSE:  $it")
            iCommonResponseCallback.onComplete(it)
        }, {
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine(tag, "==ERROR:  $it")
        })
    }

    /**
     * Sends apiReq through the repository's msdClarNoread call. Only this method's tag, request
     * type and response type differ from the two methods above.
     */
    fun msdClarNoread(apiReq: ApiMSDClearNoReadReq, iCommonResponseCallback: ICommonResponseCallback<ApiMSDClearNoreadResp>) {
        val tag = "MESSAGE_SET_DATA_CLEAR_NOREAD"
        Logger.printLine(tag, "==REQUEST: ${JSON.toJSONString(apiReq)}")
        val req = ApiRequest("1.0", "MD5", "NEXTCARE.PARENTS.ANDROID.1.2.0", JSON.toJSONString(apiReq))

        // The callback order matches the other methods: log, then onComplete on success; onError,
        // then log on failure.
        messageRepository.msdClarNoread(req).disposableOnDestroy(owner).subscribe({
            Logger.printLine(tag, "==RESPONSE:  $it")
            iCommonResponseCallback.onComplete(it)
        }, {
            iCommonResponseCallback.onError((it as ResponseException).errorMessage)
            Logger.printLine(tag, "==ERROR:  $it")
        })
    }
}
