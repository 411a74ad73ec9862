/*
 * Wraps one private preferences file, opened from the application on first use, behind typed
 * getters whose defaults are zero, false or an empty string, and one setValue that picks the put
 * call by the runtime type of the value. Every write ends in apply, so the change is queued to
 * disk asynchronously rather than finished when the call returns.
 */
package com.prisavan.nextcare.parents.data.local.simplefile

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.prisavan.nextcare.parents.AppNextstep

/**
 * 设置相关数据存取
 */
object SharedP {
    private val sharedp: SharedPreferences by lazy {
        AppNextstep.getApplication().getSharedPreferences("nextcare_parents_setting", Context.MODE_PRIVATE)
    }

    //清楚所有
    fun clearAll() {
        sharedp.edit().clear().apply()
    }

    //清楚一个键值
    fun clearKey(key: String) {
        sharedp.edit().remove(key).apply()
    }

    fun getString(key: String, default: String = ""): String {
        return sharedp.getString(key, default) as String
    }

    fun getInt(key: String, default: Int = 0): Int {
        return sharedp.getInt(key, default)
    }

    fun getLong(key: String, default: Long = 0L): Long {
        return sharedp.getLong(key, default)
    }

    fun getBoolean(key: String, default: Boolean = false): Boolean {
        return sharedp.getBoolean(key, default)
    }

    fun getFloat(key: String, default: Float = 0f): Float {
        return sharedp.getFloat(key, default)
    }

    @SuppressLint("CommitPrefEdits")
    fun setValue(key: String, value: Any) {
        val editor = sharedp.edit()
        // The when yields the Editor from the matching put, and apply runs on it; an Int stays an
        // Int, so reading it back with getLong throws ClassCastException, and any other type, such
        // as Double, throws before anything is written.
        when (value) {
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is String -> editor.putString(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> throw IllegalArgumentException("SharedPreferences 类型错误")
        }.apply()
    }

}
