/*
 * Follows a push payload to the flags in AppNextstep: GT_IntentService hands the byte payload to
 * MessageBiz, which parses the JSON. MessageBiz raises the home refresh flag for device messages,
 * and for DEVICE_ONLINE it also moves the kid's device status away from OFFLINE. The flags are
 * global, so each case resets them first.
 */
package com.prisavan.nextcare.parents.biz.message

import android.content.Intent
import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.biz.pmns.gpush.GT_IntentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageBizTest {

    /**
     * Puts both AppNextstep flags back to the values the assertions compare against.
     */
    private fun reset() {
        AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX = "OFF"
        AppNextstep.KIDS_DEVICE_STATUS = "OFFLINE"
    }

    private val online = """{"ms_type":"DEVICE_MESSAGE","ms_data":"DEVICE_ONLINE"}"""

    @Test
    fun pushPayloadReachesMessageBiz() {
        reset()
        val intent = Intent().putExtra("payload", online.toByteArray(Charsets.UTF_8))
        // The payload travels as UTF-8 bytes under the payload extra, and creating the service and
        // starting one command is enough for it to reach MessageBiz.
        Robolectric.buildService(GT_IntentService::class.java, intent).create().startCommand(0, 1)
        assertEquals("ON", AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX)
        assertTrue(AppNextstep.KIDS_DEVICE_STATUS !in listOf("NEED_QUERY", "OFFLINE"))
    }

    @Test
    fun titlesAndPayloadRules() {
        // Unknown types share the last title.
        assertEquals(listOf("绑定消息", "守护消息", "设备消息", "系统消息"),
            listOf("BIND_MESSAGE", "CARE_MESSAGE", "DEVICE_MESSAGE", "OTHER").map { MessageBiz.parseMessageType(it) })

        reset()
        // Text that is not JSON is dropped without an exception and without touching either flag.
        MessageBiz.parseMessage("not json")
        assertEquals("OFF", AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX)

        // Any device message raises the refresh flag, but a battery warning leaves the device
        // status at OFFLINE.
        MessageBiz.parseMessage("""{"ms_type":"DEVICE_MESSAGE","ms_data":"BATTERY_LOW"}""")
        assertEquals("ON", AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX)
        assertEquals("OFFLINE", AppNextstep.KIDS_DEVICE_STATUS)

        reset()
        MessageBiz.parseMessage(online)
        assertEquals("ON", AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX)
        assertTrue(AppNextstep.KIDS_DEVICE_STATUS !in listOf("NEED_QUERY", "OFFLINE"))
    }
}
