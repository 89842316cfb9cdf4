/*
 * Stand-in for the app's backend server (api.example cannot be had here). A small working server on
 * the JDK's com.sun.net.httpserver: it answers the app's net/ApiService calls as
 * {"code":..,"data":..} (DataResponse), computing each answer from its in-memory State (users,
 * tokens, SMS codes, balance, points, orders, purchases, ...) and the
 * catalogue files *.json beside it. Tests and the start command run it in-process on 127.0.0.1; the system properties
 * dkap.api.url, dkap.update.url, dkap.oss.endpoint and dkap.oss.bucket.url point the app at it. The routes of each part of the app are in the *Routes.kt files.
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.URLDecoder

/** An answer with an error code of net/ApiErrorType (10005 no such account, ...). */
class ApiError(val code: Int) : RuntimeException("code $code")

/** One request: its query and form parameters (the app's token among them), its method and headers (lower-case names). */
class Call(val path: String, val params: Map<String, String>, val state: State,
           val method: String = "GET", val headers: Map<String, String> = emptyMap()) {
    fun param(name: String): String = params[name] ?: throw ApiError(10000)
    fun opt(name: String): String? = params[name]?.takeIf { it.isNotEmpty() }
    fun int(name: String, default: Int): Int = opt(name)?.toIntOrNull() ?: default

    /** The logged-in user of the request's token; 10004 without a valid token. */
    val user: User get() = state.tokens[params["token"]]?.let { state.users[it] } ?: throw ApiError(10004)
}

/** A non-JSON answer of a rawRoute (a web page, a file): its content type, bytes and HTTP status. */
class Raw(val type: String, val bytes: ByteArray, val status: Int = 200)

object StubServer {
    private var server: HttpServer? = null
    private val routes = HashMap<String, (Call) -> Any>()
    private val gson = Gson()

    /** The base URL the app is pointed at. */
    var url = ""
        private set

    /** The server's state; [reset] starts it anew. */
    var state = State()
        private set

    /** Every request as path?query, in order (what the app sent). */
    val requests = mutableListOf<String>()

    private val dataFiles = HashMap<String, JsonElement>()

    /** The catalogue file [name].json of stubs/backend (courses, banners, posters, areas, app version, ...). */
    @Synchronized
    fun data(name: String): JsonElement = dataFiles.getOrPut(name) {
        gson.fromJson(InputStreamReader(StubServer::class.java.getResourceAsStream("/$name.json")!!, Charsets.UTF_8), JsonElement::class.java)
    }

    /** Starts the server once and points the app at it; returns the base URL. */
    @Synchronized
    fun start(): String {
        if (server == null) {
            registerAll()
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                createContext("/") { handle(it) }
                start()
            }
            url = "http://127.0.0.1:${server!!.address.port}/"
        }
        System.setProperty("dkap.api.url", url)
        System.setProperty("dkap.update.url", url + UPDATE_PATH)
        System.setProperty("dkap.oss.endpoint", url.trimEnd('/'))
        System.setProperty("dkap.oss.bucket.url", url + "libraryimages-bucket/")
        return url
    }

    @Synchronized
    fun reset() {
        state = State()
        requests.clear()
    }

    /** Answers [path] with the JSON of what [handler] returns. */
    fun route(path: String, handler: (Call) -> Any) {
        routes[path] = handler
    }

    private val rawRoutes = HashMap<String, (Call, ByteArray) -> Raw>()

    /** Answers [path] (or, when it ends in '/', every path under it) with raw bytes; the handler gets the request body. */
    fun rawRoute(path: String, handler: (Call, ByteArray) -> Raw) {
        rawRoutes[path] = handler
    }

    /** Prints a line on the server's console (where an SMS gateway's messages show up). */
    fun console(line: String) = println("[backend] $line")

    private fun registerAll() {
        accountRoutes()
        homeRoutes()
        courseRoutes()
        commentRoutes()
        audioRoutes()
        practiceRoutes()
        payRoutes()
        pointRoutes()
        profileRoutes()
        webRoutes()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val query = exchange.requestURI.rawQuery
        val bodyBytes = exchange.requestBody.readBytes()
        val params = HashMap<String, String>()
        parse(query, params)
        if (exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) parse(bodyBytes.toString(Charsets.UTF_8), params)
        val raw = rawRoutes[path] ?: rawRoutes.entries.firstOrNull { it.key.endsWith("/") && path.startsWith(it.key) }?.value
        val answer = synchronized(this) {
            requests.add(if (query == null) path else "$path?$query")
            val call = Call(path, params, state, exchange.requestMethod, exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() })
            if (raw != null) {
                try { raw(call, bodyBytes) } catch (e: ApiError) { Raw("text/plain", "code ${e.code}".toByteArray()) }
            } else {
                val handler = routes[path]
                val json = if (handler == null) mapOf("code" to 404, "data" to null)
                else try {
                    mapOf("code" to 200, "data" to handler(call))
                } catch (e: ApiError) {
                    mapOf("code" to e.code, "data" to null)
                }
                Raw("application/json; charset=utf-8", gson.toJson(json).toByteArray(Charsets.UTF_8))
            }
        }
        exchange.responseHeaders.add("Content-Type", answer.type)
        exchange.sendResponseHeaders(answer.status, answer.bytes.size.toLong())
        exchange.responseBody.use { it.write(answer.bytes) }
    }

    private fun parse(text: String?, into: MutableMap<String, String>) {
        text?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val i = it.indexOf('=')
            val key = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
            into[key] = if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
    }
}
