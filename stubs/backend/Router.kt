package backend

// Part of the backend stand-in (see BackendServer.kt): requests, answers and the route table.

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLDecoder

/** The envelope codes the app's beans read (NetResponse.code). */
object Codes {
    const val OK = 20000
    const val FAIL = 40000
    const val NOT_LOGGED_IN = 70001
    const val TOKEN_UNKNOWN = 70002
    const val TOKEN_EXPIRED = 70004
    const val USER_DISABLED = 70005
    const val TOKEN_REPLACED = 70006
}

/** Thrown by a handler to answer `{code, message}`; the router turns it into the answer. */
class ApiError(val code: Int, override val message: String) : RuntimeException(message)

/** One uploaded part of a multipart/form-data body. */
class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

/** A request as the handlers see it. */
class Req(
    val method: String,
    val path: String,
    /** scheme://host:port of this server, as the client addressed it. */
    val baseUrl: String,
    val query: Map<String, String>,
    private val headers: Map<String, String>,
    val body: ByteArray,
    val contentType: String?,
) {
    /** Values of `{name}` segments of the matched route. */
    var pathParams: Map<String, String> = emptyMap()
        internal set

    fun header(name: String): String? = headers[name.lowercase()]

    val bodyText: String get() = String(body, Charsets.UTF_8)

    /** application/x-www-form-urlencoded fields. */
    val form: Map<String, String> by lazy {
        if (contentType?.startsWith("application/x-www-form-urlencoded") == true) parseQuery(bodyText) else emptyMap()
    }

    /** A JSON object body, or null. */
    val json: JsonObject? by lazy {
        val text = bodyText.trim()
        if (text.startsWith("{")) runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() else null
    }

    /** multipart/form-data parts. */
    val parts: List<Part> by lazy { parseMultipart() }

    /** A parameter from the path, the query, a form, a JSON body or a text part, in that order. */
    fun param(name: String): String? =
        pathParams[name] ?: query[name] ?: form[name] ?: json?.get(name)?.let { jsonText(it) }
            ?: parts.firstOrNull { it.name == name && it.fileName == null }?.text

    fun require(name: String): String =
        param(name)?.takeIf { it.isNotBlank() } ?: throw ApiError(Codes.FAIL, "缺少参数 $name")

    fun int(name: String, default: Int): Int = long(name, default.toLong()).toInt()

    /** A whole number; JSON bodies may carry it as 3 or 3.0. */
    fun long(name: String, default: Long): Long =
        param(name)?.let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() } ?: default

    fun bool(name: String): Boolean = param(name).let { it == "true" || it == "1" }

    /** A JSON object member of the body, e.g. {"search": {...}}. */
    fun jsonObject(name: String): JsonObject? = json?.get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    fun double(name: String): Double? = param(name)?.toDoubleOrNull()

    private fun jsonText(e: JsonElement): String? = when {
        e.isJsonNull -> null
        e.isJsonPrimitive -> e.asString
        else -> e.toString()
    }

    private fun parseMultipart(): List<Part> {
        val ct = contentType ?: return emptyList()
        if (!ct.startsWith("multipart/")) return emptyList()
        val boundary = ct.substringAfter("boundary=", "").trim('"').takeIf { it.isNotEmpty() } ?: return emptyList()
        val raw = String(body, Charsets.ISO_8859_1)
        return raw.split("--$boundary").mapNotNull { section ->
            if (section.isBlank() || section.startsWith("--")) return@mapNotNull null
            val headEnd = section.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val head = section.substring(0, headEnd)
            val content = section.substring(headEnd + 4).removeSuffix("\r\n")
            val disposition = head.lines().firstOrNull { it.lowercase().startsWith("content-disposition") } ?: ""
            val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: return@mapNotNull null
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val partType = head.lines().firstOrNull { it.lowercase().startsWith("content-type") }?.substringAfter(":")?.trim()
            Part(name, fileName, partType, content.toByteArray(Charsets.ISO_8859_1))
        }
    }

    companion object {
        fun parseQuery(q: String?): Map<String, String> {
            if (q.isNullOrEmpty()) return emptyMap()
            return q.split("&").filter { it.isNotEmpty() }.associate {
                val k = it.substringBefore("=")
                val v = if (it.contains("=")) it.substringAfter("=") else ""
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
        }
    }
}

/** An HTTP answer. */
class Answer(val status: Int, val body: ByteArray, val contentType: String) {
    companion object {
        private val gson: Gson = GsonBuilder().create()

        fun json(value: Any?, status: Int = 200): Answer =
            Answer(status, gson.toJson(value).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")

        /** The app's envelope for a success. */
        fun ok(data: Any? = null, message: String = "success"): Answer =
            json(linkedMapOf("code" to Codes.OK, "message" to message, "data" to data))

        /** The app's envelope for a failure. */
        fun fail(code: Int, message: String): Answer =
            json(linkedMapOf("code" to code, "message" to message))

        /** A page of a list, as NetListData reads it. */
        fun page(all: List<Any>, page: Int, pageSize: Int): Answer {
            val size = if (pageSize <= 0) 20 else pageSize
            val from = ((if (page <= 0) 1 else page) - 1) * size
            val items = if (from >= all.size) emptyList() else all.subList(from, minOf(all.size, from + size))
            val more = if (from + size < all.size) 1 else 0
            return ok(linkedMapOf("list" to items, "has_more" to more, "total" to all.size))
        }
    }
}

/**
 * The route table. Paths are matched segment by segment; a `{name}` segment matches any value and
 * is handed to the handler as a path parameter; a last segment `{name...}` takes the rest of the
 * path.
 */
class Router {
    private class Route(val method: String, val segments: List<String>, val handler: (Req) -> Answer)

    private val routes = mutableListOf<Route>()

    fun route(method: String, path: String, handler: (Req) -> Answer) {
        routes += Route(method.uppercase(), split(path), handler)
    }

    /** Every registered "METHOD /path". */
    fun describe(): List<String> = routes.map { r -> r.method + " /" + r.segments.joinToString("/") }

    fun dispatch(req: Req): Answer {
        val segments = split(req.path)
        var pathMatched = false
        for (r in routes) {
            val params = match(r.segments, segments) ?: continue
            pathMatched = true
            if (r.method != req.method) continue
            req.pathParams = params
            return try {
                r.handler(req)
            } catch (e: ApiError) {
                Answer.fail(e.code, e.message)
            }
        }
        return if (pathMatched) Answer.fail(Codes.FAIL, "不支持的请求方法").let { Answer(405, it.body, it.contentType) }
        else Answer(404, Answer.fail(Codes.FAIL, "接口不存在: ${req.path}").body, "application/json; charset=utf-8")
    }

    private fun split(path: String) = path.trim('/').split("/").filter { it.isNotEmpty() }

    private fun match(pattern: List<String>, actual: List<String>): Map<String, String>? {
        val rest = pattern.lastOrNull()?.takeIf { it.startsWith("{") && it.endsWith("...}") }
        if (rest != null) {
            if (actual.size < pattern.size) return null
            val head = match(pattern.dropLast(1), actual.take(pattern.size - 1)) ?: return null
            val tail = actual.drop(pattern.size - 1).joinToString("/") { URLDecoder.decode(it, "UTF-8") }
            return head + (rest.substring(1, rest.length - 4) to tail)
        }
        if (pattern.size != actual.size) return null
        val params = HashMap<String, String>()
        for (i in pattern.indices) {
            val p = pattern[i]
            if (p.startsWith("{") && p.endsWith("}")) params[p.substring(1, p.length - 1)] = URLDecoder.decode(actual[i], "UTF-8")
            else if (p != actual[i]) return null
        }
        return params
    }
}
