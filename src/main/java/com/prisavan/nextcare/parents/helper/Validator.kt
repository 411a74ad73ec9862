/*
 * Accepts only strings of exactly eleven digits that begin with 1; a null input makes
 * Pattern.matcher throw.
 */
package com.prisavan.nextcare.parents.helper

import java.util.regex.Pattern

object Validator {

    fun isMobileNo(string: String?): Boolean {
        // "1" firstId of phone number
        val regex = "^[1][0-9]{10}$"
        val p = Pattern.compile(regex)

        val m = p.matcher(string)
        return m.matches()
    }

}
