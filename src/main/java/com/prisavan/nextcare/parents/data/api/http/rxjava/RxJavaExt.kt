package com.prisavan.nextcare.parents.data.api.http.rxjava

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.prisavan.nextcare.parents.data.api.http.exception.ResponseException
import com.prisavan.nextcare.parents.data.api.response.ApiResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Unwraps the envelope: status "0" (ApiResponse.SUCCESS) gives the payload, any other status a
 * ResponseException with the server's message. Every other failure becomes a ResponseException
 * too. Runs off the main thread and delivers on it.
 */
fun <T> Single<ApiResponse<T>>.async(): Single<T> {
    return map {
        // Status is compared as text. Only "0" passes, and anything else, including null, fails.
        if (it.status != ApiResponse.SUCCESS.toString()) {
            throw ResponseException(it.message, null)
        }
        // If response is null, RxJava 2's map rejects it with a NullPointerException, which then
        // becomes a ResponseException.
        it.response
    }.onErrorResumeNext { e: Throwable ->
        Single.error(e as? ResponseException ?: ResponseException(e.message ?: e.javaClass.simpleName, e))
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * Disposes the subscription when the owner reaches ON_DESTROY, so no callback runs after that.
 * The watch on the owner ends with the subscription, so repeated calls don't pile up observers.
 */
fun <T> Single<T>.disposableOnDestroy(owner: LifecycleOwner): Single<T> = Single.defer {
    // defer runs this block once per subscriber, so each subscription gets its own observer.
    var observer: DefaultLifecycleObserver? = null
    doOnSubscribe { disposable ->
        observer = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                disposable.dispose()
            }
        }.also { owner.lifecycle.addObserver(it) }
    }.doFinally {
        // Runs on success, error and dispose alike, so the observer never outlives the call.
        observer?.let { owner.lifecycle.removeObserver(it) }
    }
}
