/*
 * Activity base that gets a ViewModelBase from the subclass once, registers it on the activity
 * lifecycle, then turns its toast and finish signals into a toast or a closed screen.
 */
package com.prisavan.nextcare.parents.base

import android.os.Bundle

abstract class ActivityVMBase : ActivityBase() {

    abstract fun getChildViewModel(): ViewModelBase

    private var viewModel: ViewModelBase? = null

    private fun baseViewModelObserve() {
        viewModel?.toastText?.observe(this) {
            showTips(it)
        }
        viewModel?.finish?.observe(this) {
            // Only true closes the activity; false is ignored.
            if (it) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the cached model if set, else asks the subclass and caches it;
        // baseViewModelObserve must run after this assignment.
        lifecycle.addObserver(viewModel?.apply {
            this
        } ?: getChildViewModel().apply {
            viewModel = this
        })
        baseViewModelObserve()
    }
}
