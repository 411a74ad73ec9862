/*
 * Fragment base that takes a ViewModelBase from the subclass, caches it and attaches it to the
 * fragment lifecycle, with a main-thread coroutine scope cancelled on destroy and a toast helper.
 */
package com.prisavan.nextcare.parents.base

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class FragmentVMBase : Fragment(), CoroutineScope by MainScope() {

    abstract fun getChildViewModel(): ViewModelBase

    private var viewModel: ViewModelBase? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The first onCreate calls getChildViewModel; later calls reuse the cached instance.
        lifecycle.addObserver(viewModel?.apply {
            this
        } ?: getChildViewModel().apply {
            viewModel = this
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        cancel()
    }

    fun showTips(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }
}
