/*
 * Contract receiving either a typed response or an error message string.
 */
package com.prisavan.nextcare.parents.data.viewmodel

import java.text.ParseException

interface ICommonResponseCallback<T> {
    @Throws(ParseException::class)
    fun onComplete(response: T)
    fun onError(errorMessage : String)
}
