/*
 * Base activity giving subclasses a main-thread coroutine scope tied to the activity's lifetime
 * and a short toast helper.
 */
package com.prisavan.nextcare.parents.base

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class ActivityBase : AppCompatActivity(), CoroutineScope by MainScope() {

    override fun onDestroy() {
        super.onDestroy()

        // Cancels coroutines launched in this scope so they do not outlive the activity.
        cancel()
    }

    fun showTips(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
