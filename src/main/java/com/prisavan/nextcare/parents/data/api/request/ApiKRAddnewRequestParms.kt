/*
 * Five strings (nick_name, gender, birthday, degree, relationship) nested as register_data in
 * ApiKRAddnewRequest.
 */
package com.prisavan.nextcare.parents.data.api.request

class ApiKRAddnewRequestParms(
    var nick_name: String,
    var gender: String,
    var birthday: String,
    var degree: String,
    var relationship: String
)
{
    override fun toString(): String
    {
        // Fields join with commas and no spaces, each value single-quoted, e.g.
        // nick_name='a',gender='b'.
        return "nick_name='$nick_name'," +
               "gender='$gender'," +
               "birthday='$birthday'," +
               "degree='$degree'," +
               "relationship='$relationship'"
    }
}
