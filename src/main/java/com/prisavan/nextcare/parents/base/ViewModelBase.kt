/*
 * Shared ViewModel base that also observes its owner's lifecycle: it stores the owner on create,
 * cancels its own main-thread coroutine scope on destroy, and exposes LiveData that hosting
 * screens watch for toasts and finishing.
 */
package com.prisavan.nextcare.parents.base

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

open class ViewModelBase : ViewModel(),
    DefaultLifecycleObserver,
    CoroutineScope by MainScope() {

    private val LOG_TAG = "VIEW_MODEL_BASE"

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var owner: LifecycleOwner

    val toastText = MutableLiveData<String>()

    val loadingDialog = MutableLiveData<Boolean>()

    val finish = MutableLiveData<Boolean>()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        this.owner = owner
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        cancel()
    }

    protected fun showLoading() {
        // postValue lets background threads call these helpers; observers receive the value later
        // on the main thread.
        loadingDialog.postValue(true)
    }

    protected fun dismissLoading() {
        loadingDialog.postValue(false)
    }

    protected fun finish() {
        finish.postValue(true)
    }

    protected fun showToast(text: String) {
    }
}
