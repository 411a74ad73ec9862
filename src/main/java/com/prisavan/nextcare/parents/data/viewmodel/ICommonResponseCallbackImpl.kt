/*
 * Base callback that shows any error message as a long toast and leaves onComplete to subclasses.
 */
package com.prisavan.nextcare.parents.data.viewmodel

import android.content.Context
import android.widget.Toast

abstract class ICommonResponseCallbackImpl<T>(context: Context) : ICommonResponseCallback<T> {
    var mContext = context
    override fun onError(errorMessage : String) {
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show()
    }

}
