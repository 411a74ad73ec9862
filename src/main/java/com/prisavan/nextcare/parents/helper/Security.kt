/*
 * Signs an ApiRequest by reading every field the request class itself declares, except "sign", and
 * sorting them by name. It joins them as "k=v&k=v", appends the secret key, MD5-hashes the result
 * and returns it as uppercase hex.
 */
package com.prisavan.nextcare.parents.helper

import com.prisavan.nextcare.parents.data.api.request.ApiRequest
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.Locale

class Security<T> {

    fun sign(requestParams: ApiRequest, secret_key: String): String {
        val hashmap = getHashmap(requestParams)

        // Reflection and HashMap give no fixed order, so sorting by name makes equal field values
        // always produce the same query text.
        val sortedKeys = ArrayList(hashmap.keys)
        Collections.sort(sortedKeys)

        var query = ""
        for (k in sortedKeys) {
            query += k + "=" + hashmap[k] + "&"
        }

        if (query != "") {
            // Removes the trailing "&"; if there are no fields, the query stays empty and only the
            // key is hashed.
            query = query.substring(0, query.length - 1)
        }

        val MD5 = MD5(query + secret_key)

        return MD5.uppercase(Locale.getDefault())
    }

    private fun getHashmap(obj: ApiRequest): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()

        try {
            // declaredFields covers only fields declared by the request's own class, not inherited
            // ones.
            for (field in obj.javaClass.declaredFields) {
                field.isAccessible = true
                if (field.name == "sign") {
                    continue
                }
                val key = field.name
                // A null field value fails the non-null Any check, and the catch below then
                // returns only the fields gathered before it.
                val value: Any = field[obj]
                map[key] = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return map
    }

    private fun MD5(sourceStr: String): String {
        var result = ""
        try {
            val md = MessageDigest.getInstance("MD5")
            // Kotlin's toByteArray encodes as UTF-8.
            md.update(sourceStr.toByteArray())
            val b: ByteArray = md.digest()
            var i: Int
            val buf = StringBuffer("")
            for (offset in b.indices) {
                i = b[offset].toInt()
                // Bytes are signed, so adding 256 maps them to 0–255 and a leading zero keeps two
                // hex digits each: -1 becomes "ff" and 10 becomes "0a".
                if (i < 0) i += 256
                if (i < 16) buf.append("0")

                buf.append(Integer.toHexString(i))
            }
            result = buf.toString()
        } catch (e: NoSuchAlgorithmException) {
            println(e)
        }
        // This is empty if the MD5 algorithm is unavailable.
        return result
    }
}
