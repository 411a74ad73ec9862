/*
 * One field/value pair, used as an element of ApiPSDParentsInfoRequest's list.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiPSDParentsInfoRequestParms(
    var field: String,
    var value: String
) {
    override fun toString(): String {
        return "field='$field', value='$value'"
    }
}
