/*
 * Parameter object carrying a single skip value, kept as a String.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiPGDKidsInfo2RequestParms(
    var skip: String
)
