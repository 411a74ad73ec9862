/*
 * Declares an empty singleton object that has no members.
 */
package com.prisavan.nextcare.parents.helper

object Misc {

}
