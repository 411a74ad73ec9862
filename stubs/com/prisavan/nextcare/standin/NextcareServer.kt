// Stand-in for the NextCare app server, which cannot be had. It answers the app's ApiNextcare calls
// on 127.0.0.1 from in-memory state and JSON data files. Started by the launcher and by tests; it is
// not part of the app.
package com.prisavan.nextcare.standin

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.random.Random

/**
 * Serves POST /<method> with the form fields client_code, version, sign_type, timestamp, sign and
 * biz_content, and replies with the envelope {"status","message","sign","response"}. Accounts, kids,
 * care settings, app modes, locks and messages live in memory. Ids are given out in creation order:
 * ACC0001..., KIDS0001..., BIND0001... (one bind id per kid).
 *
 * Data files (the constructor's list, plus the path in the system property "nextcare.data") are JSON
 * objects keyed by bind id; when several files name the same bind id, later ones win per key and per day:
 * ```
 * {"BIND0001": {
 *    "apps":        [{"package_name", "app_name", "work_mode", "leisure_mode"}],   // "ON"/"OFF"/"NO"
 *    "rating_list": [{"rating_source", "rating_type", "rating_change", "rating_description", "rating_time"}],
 *    "messages":    [{"ms_type", "ms_data", "created_time"}],                     // "yyyy-MM-dd HH:mm:ss"
 *    "days": {"2021-11-19": {"INDEX_A": {...}, "APPS.TAKE_TIME_TOP_LIST": {...},
 *             "DEVICE.UNLOCK_TIMES_LIST": [...], "TIMELINE_LIST": [...], "DEVICE.TAKE_TIME_LIST": [...],
 *             "KIDS.TRACK": [...]}}}}
 * ```
 * "apps" and "messages" seed the kid when krAddnew creates that bind id. A dashboard answers the
 * day's value under its dashboard_type as data_set, as it is (shapes as in the app's response classes);
 * an INDEX_A with no value is answered with [EMPTY_INDEX_A].
 * INDEX_A_DEMO always comes from [DEMO_FILE], for any bind id and day.
 */
class NextcareServer(private val port: Int = 18089, private val dataFiles: List<File> = listOf()) {

    private class Account(val accountId: String, val mobile: String, var nickName: String)

    private class Message(val type: String, val data: String, val time: String, var read: Boolean = false)

    private class Kid(val accountId: String, val kidsId: String, val bindId: String, val info: JSONObject, seed: JSONObject?) {
        var bindStatus = 0
        val care = careDefaults()
        val apps: List<JSONObject> = JSON.parseArray(seed?.getJSONArray("apps")?.toJSONString() ?: "[]", JSONObject::class.java)
        val messages = seed?.getJSONArray("messages").orEmpty().map {
            val m = it as JSONObject
            Message(m.getString("ms_type"), m.getString("ms_data"), m.getString("created_time"))
        }.toMutableList()
        var lock: Pair<Int, String>? = null

        fun message(type: String, data: String) = messages.add(Message(type, data, now()))
    }

    private class Fail(message: String) : Exception(message)

    private var server: HttpServer? = null
    private val data = JSONObject()
    private var demo = JSONObject()
    private val smsCodes = HashMap<String, Int>()
    private val accounts = LinkedHashMap<String, Account>()  // by mobile
    private val kids = LinkedHashMap<String, Kid>()          // by bind id

    fun start() {
        val extra = System.getProperty("nextcare.data")?.takeIf { it.isNotBlank() }?.let { File(it) }
        (dataFiles + listOfNotNull(extra)).forEach { file ->
            JSON.parseObject(file.readText()).forEach { (bindId, entry) -> merge(bindId, entry as JSONObject) }
        }
        val demoFile = File(DEMO_FILE)
        if (demoFile.exists()) demo = JSON.parseObject(demoFile.readText())
        else System.err.println("[standin] $DEMO_FILE not found (working directory is not the project root)")
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The last SMS code sent to [mobile], or null. */
    @Synchronized fun smsCode(mobile: String): Int? = smsCodes[mobile]

    /** The current screen lock of [bindId] as (minutes, start time "yyyy-MM-dd HH:mm:ss"), or null. */
    @Synchronized fun lock(bindId: String): Pair<Int, String>? = kids[bindId]?.lock

    private fun merge(bindId: String, entry: JSONObject) {
        val target = data.getJSONObject(bindId) ?: JSONObject().also { data[bindId] = it }
        entry.forEach { (key, value) ->
            val days = target.getJSONObject("days")
            if (key == "days" && days != null) days.putAll(value as JSONObject) else target[key] = value
        }
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestURI.path.substringAfterLast('/')
        val reply = try {
            val form = parseForm(String(exchange.requestBody.readBytes(), Charsets.UTF_8))
            when {
                exchange.requestMethod != "POST" -> failure("POST only")
                form["sign"] != sign(form) -> failure("sign error")
                else -> obj("status" to "0", "message" to "ok", "sign" to "",
                    "response" to answer(method, JSON.parseObject(form["biz_content"]) ?: throw Fail("biz_content missing")))
            }
        } catch (e: Exception) {
            failure(e.message ?: e.javaClass.simpleName)
        }
        println("[standin] $method -> ${reply["status"]} ${reply["message"]}")
        val bytes = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(method: String, req: JSONObject): JSONObject = when (method) {
        "SystemSMS" -> systemSms(req)
        "prMobile" -> prMobile(req)
        "pgdKidsInfo2" -> {
            val list = kids.values.filter { it.accountId == account(req).accountId }.map { it.toJson() }
            obj("data_type" to req.getString("data_type"), "data_set_index" to list.size, "data_set" to list)
        }
        "pgdParentsInfo" -> account(req).let {
            obj("data_type" to req.getString("data_type"), "data_set_index" to 1,
                "data_set" to listOf(obj("mobile" to it.mobile, "nick_name" to it.nickName, "nick_icon_url" to "")))
        }
        "psdParentsInfo" -> psdParentsInfo(req)
        "krAddnew" -> krAddnew(req)
        "kbBindRequest" -> bind(req, true)
        "kbUnbindRequest" -> bind(req, false)
        "kgKidsInfo2" -> {
            val kid = kids.values.find { it.kidsId == req.getString("kids_id") } ?: throw Fail("unknown kids_id")
            val mobile = accounts.values.first { it.accountId == kid.accountId }.mobile
            obj("data_type" to req.getString("data_type"), "data_set_index" to 1, "data_set" to kid.toJson("mobile" to mobile))
        }
        "dgdCareSet" -> obj("data_type" to req.getString("data_type"), "data_set_index" to 1, "data_set" to kid(req).care)
        "dsdCareSet" -> dsdCareSet(req)
        "dgdAppSet" -> kid(req).apps.let { obj("data_type" to req.getString("data_type"), "data_set_index" to it.size, "data_set" to it) }
        "dsdAppSet2" -> dsdAppSet2(req)
        "cpTimeCare" -> kid(req).let { kid ->
            val careSet = obj(*listOf("work_mode_time", "leisure_mode_time", "leisure_mode_switch", "lock_mode_time")
                .map { it to kid.care[it] }.toTypedArray())
            obj("page_name" to req.getString("page_name"), "data_set_index" to 1,
                "data_set" to obj("care_set" to careSet, "apps_mode_list" to kid.apps))
        }
        "caLockScreen" -> {
            val kid = kid(req)
            val minutes = req.getJSONObject("action_parms")?.getString("lock_times")?.toIntOrNull()?.takeIf { it in 1..180 }
                ?: throw Fail("lock_times must be 1..180")
            kid.lock = minutes to now()
            kid.message(CARE, "已锁屏${minutes}分钟")
            JSONObject()
        }
        "caUnLockScreen" -> kid(req).run {
            lock = null
            message(CARE, "已解除锁屏")
            JSONObject()
        }
        "dmComStatus" -> kid(req).let { obj("monit_mode" to req.getString("monit_mode")) }
        in DASHBOARDS.keys -> dashboard(method, req)
        "ktChangeList" -> ktChangeList(req)
        "mgdMessageIndex" -> {
            val entries = kid(req).messages.groupBy { it.type }.map { (type, list) ->
                val last = newestFirst(list).first()
                obj("ms_type" to type, "ms_no_read_count" to list.count { !it.read },
                    "ms_lastest_data" to last.data, "ms_lastest_time" to last.time)
            }
            obj("data_type" to req.getString("data_type"), "data_set_index" to entries.size, "data_set" to entries)
        }
        "mgdMessageList" -> {
            val list = newestFirst(messagesOfType(req)).map { obj("ms_type" to it.type, "ms_data" to it.data, "created_time" to it.time) }
            obj("data_type" to req.getString("data_type"), "data_set_index" to list.size, "data_set" to list)
        }
        "msdClarNoread" -> JSONObject().also { messagesOfType(req).forEach { it.read = true } }
        else -> throw Fail("unknown method $method")
    }

    private fun systemSms(req: JSONObject): JSONObject {
        val mobile = need(req.getJSONObject("sms_parms")?.getString("mobile_no"), "mobile_no")
        val code = Random.nextInt(1000, 10000)
        smsCodes[mobile] = code
        return obj("sms_type" to req.getString("sms_type"), "data_set_index" to 1, "data_set" to obj("verify_code" to code))
    }

    private fun prMobile(req: JSONObject): JSONObject {
        val mobile = need(req.getJSONObject("register_data")?.getString("mobile"), "mobile")
        val known = accounts[mobile]
        val account = known ?: Account("ACC%04d".format(accounts.size + 1), mobile, "家长" + mobile.takeLast(4))
        accounts[mobile] = account
        return obj("account_id" to account.accountId, "mobile" to mobile, "nick_name" to account.nickName,
            "nick_icon_url" to "", "account_status" to if (known == null) "SIGN_UP" else "SIGN_IN")
    }

    private fun psdParentsInfo(req: JSONObject): JSONObject {
        val account = account(req)
        for (parm in req.getJSONArray("data_parms").orEmpty().map { it as JSONObject }) {
            if (parm.getString("field") != "nick_name") throw Fail("unknown field ${parm.getString("field")}")
            account.nickName = need(parm.getString("value"), "nick_name")
        }
        return JSONObject()
    }

    private fun krAddnew(req: JSONObject): JSONObject {
        val account = account(req)
        val form = req.getJSONObject("register_data") ?: throw Fail("register_data missing")
        val n = kids.size + 1
        val bindId = "BIND%04d".format(n)
        val info = obj(*KID_FIELDS.map { it to form.getString(it).orEmpty() }.toTypedArray(), *DEVICE_FIELDS.map { it to "" }.toTypedArray())
        val kid = Kid(account.accountId, "KIDS%04d".format(n), bindId, info, data.getJSONObject(bindId))
        kids[bindId] = kid
        return obj("register_mode" to req.getString("register_mode"), "account_id" to account.accountId,
            "kids_id" to kid.kidsId, "bind_id" to bindId, "nick_name" to info["nick_name"])
    }

    private fun bind(req: JSONObject, binding: Boolean): JSONObject {
        val kid = kid(req)
        val device = if (binding) req.getJSONObject("bind_data") ?: throw Fail("bind_data missing") else JSONObject()
        DEVICE_FIELDS.forEach { kid.info[it] = device.getString(it).orEmpty() }
        kid.bindStatus = if (binding) 10 else 0
        kid.message(BIND, if (binding) "设备已绑定：${kid.info["device_info"]}" else "设备已解除绑定")
        return if (!binding) obj("bind_mode" to req.getString("bind_mode"))
        else obj("bind_mode" to req.getString("bind_mode"), "account_id" to kid.accountId, "kids_id" to kid.kidsId,
            "bind_id" to kid.bindId, "device_sys_id" to kid.info["device_sys_id"], "device_id" to kid.info["device_id"])
    }

    private fun dsdCareSet(req: JSONObject): JSONObject {
        val kid = kid(req)
        if (req.getString("data_type") == "APPS_SET_3") throw Fail("wrong endpoint: app modes go to dsdAppSet2")
        val changes = (req.getJSONArray("data_parms") ?: throw Fail("data_parms missing")).map {
            val field = (it as JSONObject).getString("field")
            val value = it.getString("value").orEmpty()
            when (kid.care[field]) {
                is Int -> field to (value.toIntOrNull() ?: throw Fail("$field: not a number"))
                is String -> field to value.also { v -> if (!TIME.matches(v)) throw Fail("$field: not HH:mm") }
                else -> throw Fail("unknown field $field")
            }
        }
        changes.forEach { (field, value) -> kid.care[field] = value }
        kid.message(CARE, "守护设置已更新：" + changes.joinToString("，") { "${it.first}=${it.second}" })
        return JSONObject()
    }

    private fun dsdAppSet2(req: JSONObject): JSONObject {
        val kid = kid(req)
        val parms = req.getJSONObject("data_parms") ?: throw Fail("data_parms missing")
        val offLists = listOf("work_mode" to "work_list", "leisure_mode" to "leisure_list")
            .map { (mode, key) -> mode to (parms.getJSONArray(key) ?: throw Fail("$key missing")) }
        for (app in kid.apps) for ((mode, off) in offLists) {
            if (app.getString(mode) != "NO") app[mode] = if (app.getString("package_name") in off) "OFF" else "ON"
        }
        kid.message(CARE, "应用模式已更新")
        return JSONObject()
    }

    private fun dashboard(method: String, req: JSONObject): JSONObject {
        val type = req.getString("dashboard_type")
        if (type !in DASHBOARDS.getValue(method)) throw Fail("dashboard_type $type does not belong to $method")
        val day = req.getJSONObject("dashboard_parms")?.getString("dashboard_day")
        val value = if (type == "INDEX_A_DEMO") demo[type]
            else data.getJSONObject(kid(req).bindId)?.getJSONObject("days")?.getJSONObject(day)?.get(type)
                ?: if (type == "INDEX_A") JSON.parseObject(EMPTY_INDEX_A) else null
        val count = when (value) { null -> 0; is JSONArray -> value.size; else -> 1 }
        return obj("dashboard_type" to type, "data_set_index" to count, "data_set" to value)
    }

    private fun ktChangeList(req: JSONObject): JSONObject {
        val parms = req.getJSONObject("rating_parms")
        val from = parms?.getString("change_day0").orEmpty()
        val to = parms?.getString("change_day1").orEmpty()
        val list = data.getJSONObject(kid(req).bindId)?.getJSONArray("rating_list").orEmpty().filter {
            val day = (it as JSONObject).getString("rating_time").orEmpty().take(10)
            (from.isEmpty() || day >= from) && (to.isEmpty() || day <= to)
        }
        return obj("rating_mode" to req.getString("rating_mode"), "data_set_index" to list.size, "data_set" to list)
    }

    private fun account(req: JSONObject) =
        accounts.values.find { it.accountId == req.getString("account_id") } ?: throw Fail("unknown account_id")

    private fun kid(req: JSONObject) = kids[req.getString("bind_id")] ?: throw Fail("unknown bind_id")

    /** The kid's messages of data_parms.message_type (all of them when it is empty). */
    private fun messagesOfType(req: JSONObject): List<Message> {
        val type = req.getJSONObject("data_parms")?.getString("message_type").orEmpty()
        return kid(req).messages.filter { type.isEmpty() || it.type == type }
    }

    private fun Kid.toJson(vararg extra: Pair<String, Any?>) = obj("bind_id" to bindId, "account_id" to accountId,
        "kids_id" to kidsId, "display_name" to info["nick_name"], "bind_status" to bindStatus, "nick_icon_url" to "", *extra)
        .apply { putAll(info) }

    companion object {
        const val DEMO_FILE = "stubs/com/prisavan/nextcare/standin/demo-data.json"
        private const val SIGN_KEY = "YOUR_API_SIGN_KEY"
        private const val BIND = "BIND_MESSAGE"
        private const val CARE = "CARE_MESSAGE"
        private val TIME = Regex("""\d{2}:\d{2}""")
        /** INDEX_A of a kid with nothing reported that day: the cards' objects without values, shown as blank cards. */
        private const val EMPTY_INDEX_A = """{"kids_location":{},"device_take_time":{},"device_unlock_times":{},"apps_take_time_top":{}}"""
        private val KID_FIELDS = listOf("nick_name", "gender", "birthday", "degree", "relationship")
        private val DEVICE_FIELDS = listOf("device_id", "device_sys_id", "device_info")
        private val DASHBOARDS = mapOf(
            "cdIndexA" to listOf("INDEX_A", "INDEX_A_DEMO"),
            "cdAppsTakeTimeTopList" to listOf("APPS.TAKE_TIME_TOP_LIST"),
            "cdDeviceUnlockTimesList" to listOf("DEVICE.UNLOCK_TIMES_LIST"),
            "cdTimelineList" to listOf("TIMELINE_LIST", "DEVICE.TAKE_TIME_LIST"),
            "cdKidsTrack" to listOf("KIDS.TRACK")
        )

        /** The app's own defaults (ApiDGDCareSetDSResp). */
        private fun careDefaults() = obj("work_mode_time" to "08:30", "leisure_mode_time" to "20:10",
            "leisure_mode_switch" to 1, "lock_mode_time" to "21:45", "overused_tips_switch" to 1, "overused_tips_time" to 30,
            "overused_lock_switch" to 1, "overused_lock_time" to 50, "close_screen_switch" to 1, "darkness_switch" to 1,
            "walk_lock_switch" to 1)

        private fun obj(vararg pairs: Pair<String, Any?>) = JSONObject(true).apply { pairs.forEach { (k, v) -> put(k, v) } }

        private fun failure(message: String) = obj("status" to "1", "message" to message, "sign" to "")

        private fun need(value: String?, name: String): String = if (value.isNullOrBlank()) throw Fail("$name missing") else value

        private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

        /** Newest first; among equal times the later-added one first. */
        private fun newestFirst(list: List<Message>) = list.asReversed().sortedByDescending { it.time }

        /** Same recipe as the app's helper/Security.kt: sorted "k=v" pairs joined by "&", plus the key. */
        private fun sign(form: Map<String, String>): String {
            val query = listOf("biz_content", "client_code", "sign_type", "timestamp", "version")
                .joinToString("&") { "$it=${form[it].orEmpty()}" }
            return MessageDigest.getInstance("MD5").digest((query + SIGN_KEY).toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02X".format(it) }
        }

        private fun parseForm(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }
}
