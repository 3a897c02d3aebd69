// Stand-in for the app's three backends (Zq: user/category/article/order/pay/system/upgrade/suggest, Sl: api/question/*,
// Lm: course/*) and for the UpYun-style file storage, served by one JDK HTTP server over in-memory state seeded from seed.json.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/** A business failure: replied as HTTP 200 with this status and a Chinese msg. */
class ApiError(val status: Int, msg: String) : RuntimeException(msg)

/** A success reply with its own msg. */
class Reply(val data: Any?, val msg: String)

typealias Handler = (Call) -> Any?

/** One app call: the JSON body, the token and helpers to read typed values. */
class Call(val backend: Backend, val ex: HttpExchange, val body: JsonObject) {
    val state: State get() = backend.state
    val base: String = "http://" + (ex.requestHeaders.getFirst("Host") ?: "localhost:${backend.port}")

    val token: String? = (ex.requestHeaders.getFirst("token")
        ?: ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        ?: str("token")).takeIf { it.isNotBlank() }

    /** The signed-in user, null for a guest; a stale or unknown token is an error (410). */
    fun userOrNull(): User? {
        val t = token ?: return null
        return state.byToken[t] ?: throw ApiError(410, if (t in state.staleTokens) "您的账号已在其他设备登录，请重新登录" else "登录已失效，请重新登录")
    }

    /** The signed-in user; a missing token is 410 as well. */
    fun user(): User = userOrNull() ?: throw ApiError(410, "请先登录")

    fun has(key: String) = body.has(key) && !body.get(key).isJsonNull
    fun int(key: String, def: Int = 0, o: JsonObject = body): Int = o.get(key)?.let { e ->
        if (e.isJsonPrimitive) e.asString.trim().toDoubleOrNull()?.toInt() else null
    } ?: def
    fun str(key: String, def: String = "", o: JsonObject = body): String =
        o.get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: def
    fun obj(key: String): JsonObject? = body.get(key)?.let { e ->
        if (e.isJsonObject) e.asJsonObject
        else if (e.isJsonPrimitive) runCatching { JsonParser.parseString(e.asString).asJsonObject }.getOrNull() else null
    }

    /** A list of ints sent as a JSON array or as the text "[0, 2]". */
    fun ints(key: String): List<Int> {
        val e = body.get(key) ?: return emptyList()
        val arr = if (e.isJsonArray) e.asJsonArray.map { it.asString } else e.asString.trim('[', ']', ' ').split(',')
        return arr.mapNotNull { it.trim().trim('"').toIntOrNull() }
    }

    /** Zq/Lm paging `page:{pageIndex,pageItems}` (pageItems 10 when absent). */
    fun page(defItems: Int = 10): Pair<Int, Int> {
        val p = obj("page")
        return if (p != null) maxOf(1, int("pageIndex", 1, p)) to int("pageItems", defItems, p).let { if (it > 0) it else defItems }
        else maxOf(1, int("page", 1)) to int("limit", defItems).let { if (it > 0) it else defItems }
    }

    /** Sl paging `page:int, limit:int`. */
    fun slPage(): Pair<Int, Int> = maxOf(1, int("page", 1)) to int("limit", 10).let { if (it > 0) it else 10 }

    /** A seed path such as /static/x.png made absolute on this server; full URLs stay as they are. */
    fun url(path: String): String = if (path.startsWith("/")) base + path else path
}

fun <T> List<T>.paged(p: Pair<Int, Int>): List<T> = drop((p.first - 1) * p.second).take(p.second)
fun pageInfo(p: Pair<Int, Int>, total: Int) = mapOf("pageIndex" to p.first, "pageItems" to p.second, "pageTotal" to (total + p.second - 1) / p.second)
fun fail(msg: String, status: Int = 400): Nothing = throw ApiError(status, msg)

class Backend private constructor(val state: State) {
    private lateinit var server: HttpServer
    private lateinit var pool: ExecutorService
    val routes = HashMap<String, Handler>()
    val port: Int get() = server.address.port
    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    fun on(path: String, h: Handler) { routes[path] = h }

    private fun start(port: Int): Backend {
        userRoutes(); courseRoutes(); questionRoutes()
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend-http").apply { isDaemon = true } }
        server.executor = pool
        server.createContext("/") { ex ->
            try { dispatch(ex) } catch (e: Exception) { e.printStackTrace(); try { send(ex, 500, "text/plain", "error".toByteArray()) } catch (_: Exception) {} }
            ex.close()
        }
        server.start()
        return this
    }

    fun stop() { server.stop(0); pool.shutdownNow() }

    private fun dispatch(ex: HttpExchange) {
        val path = URLDecoder.decode(ex.requestURI.rawPath, "UTF-8")
        when {
            path.startsWith("/storage/upload") && ex.requestMethod == "POST" -> return storeUpload(ex)
            path.startsWith("/storage/") && ex.requestMethod == "GET" -> return synchronized(state) { state.uploads[path.removePrefix("/storage")] }
                ?.let { send(ex, 200, mime(path), it) } ?: send(ex, 404, "text/plain", "not found".toByteArray())
            path.startsWith("/static/") -> return send(ex, 200, "image/png", image(path))
            path.startsWith("/page/") -> return send(ex, 200, "text/html; charset=utf-8", page(path.removePrefix("/page/")).toByteArray())
            // the update file upgrade/check offers: a placeholder, a few bytes of text and no app
            path == state.seed.appVersion.url -> return send(ex, 200, "application/vnd.android.package-archive",
                "placeholder for ${path.substringAfterLast('/')}: the stand-in offers no real update\n".toByteArray())
            ex.requestMethod != "POST" -> return send(ex, 404, "text/plain", "not found".toByteArray())
        }
        val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = runCatching { JsonParser.parseString(raw).takeIf { it.isJsonObject }?.asJsonObject }.getOrNull() ?: JsonObject()
        val name = path.trim('/')
        val handler = routes[name]
        val reply: Map<String, Any?> = if (handler == null) mapOf("status" to 404, "msg" to "接口不存在：$name", "data" to null)
        else try {
            val out = synchronized(state) { handler(Call(this, ex, body)) }
            if (out is Reply) mapOf("status" to 200, "msg" to out.msg, "data" to out.data)
            else mapOf("status" to 200, "msg" to "操作成功", "data" to out)
        } catch (e: ApiError) {
            mapOf("status" to e.status, "msg" to (e.message ?: "操作失败"), "data" to null)
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).toByteArray())
    }

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    private fun mime(p: String) = when (p.substringAfterLast('.').lowercase()) {
        "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "gif" -> "image/gif"; "webp" -> "image/webp"; else -> "application/octet-stream"
    }

    /** Placeholder pictures for the seed's /static/ paths: a plain tile coloured from the name. */
    private fun image(path: String): ByteArray {
        val w = if ("background" in path) 750 else if ("avatar" in path || "logo" in path || "qrcode" in path) 200 else 400
        val h = if ("background" in path) 1334 else if (w == 200) 200 else 240
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(Color.HSBtoRGB((path.hashCode() and 0xff) / 255f, 0.45f, 0.9f)); g.fillRect(0, 0, w, h)
        g.color = Color.WHITE; g.fillRect(w / 8, h / 2 - 4, w * 3 / 4, 8); g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** Pages the app opens in a WebView: agreement/privacy/customer texts and lesson players. */
    private fun page(name: String): String = synchronized(state) {
        val seed = state.seed
        val (title, content) = when {
            name.startsWith("lesson/") -> seed.lesson(name.removePrefix("lesson/").toIntOrNull() ?: 0)
                ?.let { it.title to "<p>课程视频：${it.title}</p><video controls width=\"100%\"></video>" } ?: ("课程" to "<p>课时不存在</p>")
            else -> seed.pages[name]?.let { it.title to it.content } ?: ("页面" to "<p>页面不存在</p>")
        }
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>$title</title></head><body><h2>$title</h2>$content</body></html>"
    }

    /** Storage upload: multipart with file, save-key, policy and signature as issued by system/getUploadSign. */
    private fun storeUpload(ex: HttpExchange) {
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val parts = multipart(ex.requestBody.readBytes(), type.substringAfter("boundary=", "").trim('"'))
        val key = parts["save-key"]?.toString(Charsets.UTF_8) ?: ""
        val sign = parts["signature"]?.toString(Charsets.UTF_8) ?: ""
        val policy = parts["policy"]?.toString(Charsets.UTF_8) ?: ""
        val file = parts["file"]
        val reply = synchronized(state) {
            val issued = state.uploadSigns[key]
            when {
                file == null || key.isEmpty() -> mapOf("code" to 400, "message" to "缺少文件", "url" to "")
                issued == null || issued.first != sign || issued.second != policy -> mapOf("code" to 401, "message" to "签名错误", "url" to "")
                else -> {
                    // Uploads are kept only in this process's memory and are gone once it stops,
                    // unlike a storage service, which keeps stored files.
                    state.uploadSigns.remove(key); state.uploads[key] = file
                    val img = runCatching { ImageIO.read(file.inputStream()) }.getOrNull()
                    mapOf("code" to 200, "message" to "ok", "url" to key, "file_size" to file.size, "image_width" to (img?.width ?: 0),
                        "image_height" to (img?.height ?: 0), "image_frames" to 1, "image_type" to key.substringAfterLast('.').uppercase(),
                        "mimetype" to mime(key), "time" to System.currentTimeMillis() / 1000)
                }
            }
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).toByteArray())
    }

    private fun multipart(data: ByteArray, boundary: String): Map<String, ByteArray> {
        val out = HashMap<String, ByteArray>()
        if (boundary.isEmpty()) return out
        val text = String(data, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val headEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: continue
            val name = Regex("name=\"([^\"]*)\"").find(part.substring(0, headEnd))?.groupValues?.get(1) ?: continue
            out[name] = part.substring(headEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
        return out
    }

    companion object {
        /** Starts the stand-in on [port] (0 = any free port), seeded from seed.json. */
        fun start(port: Int): Backend = Backend(State(Seed.load())).start(port)
    }
}

/** Reads the port from args[0], else from backend_zq_url in the app's config.xml, else 18080. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull()
        ?: File("src/main/res/values/config.xml").takeIf { it.exists() }?.readText()?.let {
            Regex("name=\"backend_zq_url\"[^>]*>\\s*https?://[^:/<]+:(\\d+)").find(it)?.groupValues?.get(1)?.toIntOrNull()
        } ?: 18080
    val b = Backend.start(port)
    println("backend listening on http://${InetAddress.getLoopbackAddress().hostAddress}:${b.port}/")
}
