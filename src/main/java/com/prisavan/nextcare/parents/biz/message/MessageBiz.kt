package com.prisavan.nextcare.parents.biz.message

import com.alibaba.fastjson.JSON
import com.prisavan.nextcare.parents.AppNextstep

/**
 * Message types and push payloads. A payload is JSON text {"ms_type":"...","ms_data":"..."}.
 */
object MessageBiz {

    /**
     * The title shown for a message type; an unknown type is a system message.
     */
    fun parseMessageType(type: String): String {
        return when (type) {
            "BIND_MESSAGE" -> "绑定消息"
            "CARE_MESSAGE" -> "守护消息"
            "DEVICE_MESSAGE" -> "设备消息"
            else -> "系统消息"
        }
    }

    /**
     * Applies a push payload to the shared flags: the child's phone reporting DEVICE_ONLINE marks
     * it online, and every message asks the home tab to reload. Text that is not a JSON object is
     * ignored.
     */
    fun parseMessage(payload: String) {
        // Malformed text throws, and a null result also returns here. In both cases the flags are
        // left untouched.
        val message = try {
            JSON.parseObject(payload)
        } catch (e: Exception) {
            null
        } ?: return

        // Both fields must match. Any other device report leaves the status as it was.
        if (message.getString("ms_type") == "DEVICE_MESSAGE" && message.getString("ms_data") == "DEVICE_ONLINE") {
            AppNextstep.KIDS_DEVICE_STATUS = "ONLINE"
        }
        // This is set for every JSON object, including payloads with an unknown or missing type.
        AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX = "ON"
    }
}
