/*
 * Fragment base with a main-thread coroutine scope cancelled in onDestroy and a toast helper; in
 * onCreate it subscribes to the toast and finish signals of its held ViewModelBase.
 */
package com.prisavan.nextcare.parents.base

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class FragmentBase : Fragment(), CoroutineScope by MainScope() {

    private var viewModel: ViewModelBase? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModelObserve()
    }

    private fun viewModelObserve() {
        // Runs only when a model is held; with a null field no observer is registered.
        viewModel?.apply {
            toastText.observe(this@FragmentBase) {
                showTips(it)
            }
            finish.observe(this@FragmentBase) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        cancel()
    }

    fun showTips(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }
}
