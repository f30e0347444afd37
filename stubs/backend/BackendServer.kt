package backend

/*
 * STAND-IN for the app's own backend (the maker's server can't be had). A small in-memory HTTP
 * server on the loopback interface, built on OkHttp's MockWebServer with a dispatcher that routes
 * each request to the area route files (AppRoutes, AccountRoutes, PointsRoutes, ...). Every answer
 * is computed from the request and the state in BackendState (users and tokens, SMS codes, app
 * params, update info, points ledger, and the areas' own state), in the NetResponse JSON shape
 * `{"code":20000,"message":"...","data":...}` that the app's beans parse.
 *
 * Use: `val port = BackendServer().start()` (0 = any free port; returns the bound port), point the
 * app at it with `System.setProperty("anguo.base.url", "http://localhost:$port")` (see
 * ServerUrlConfig), `stop()` at the end. Alone: `java -cp <app classpath> backend.BackendServer [port]`
 * (port from the first argument, else -Dbackend.port, else the port in res/raw/server_url.txt).
 */

import java.net.InetAddress
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** One area's endpoints. BackendServer registers every file listed in [BackendServer.routeFiles]. */
fun interface RouteFile {
    fun register(router: Router, state: BackendState)
}

class BackendServer(val state: BackendState = BackendState()) {

    val router = Router()
    private var server: MockWebServer? = null

    init {
        routeFiles.forEach { it.register(router, state) }
    }

    /** Starts listening on 127.0.0.1 ([port] 0 = any free port) and returns the bound port. */
    @Synchronized
    @JvmOverloads
    fun start(port: Int = 0): Int {
        server?.let { return it.port }
        val s = MockWebServer()
        s.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        s.start(InetAddress.getLoopbackAddress(), port)
        server = s
        return s.port
    }

    @Synchronized
    fun stop() {
        server?.shutdown()
        server = null
    }

    /** The base URL to give the app (ServerUrlConfig's setting), once started. */
    val baseUrl: String
        get() = "http://localhost:" + (server?.port ?: error("not started"))

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val headers = HashMap<String, String>()
        request.headers.forEach { (name, value) -> headers[name.lowercase()] = value }
        val req = Req(
            method = request.method ?: "GET",
            path = url.encodedPath,
            baseUrl = "http://" + (request.getHeader("Host") ?: "localhost:${url.port}"),
            query = Req.parseQuery(url.encodedQuery),
            headers = headers,
            body = request.body.readByteArray(),
            contentType = request.getHeader("Content-Type"),
        )
        val ans = try {
            router.dispatch(req)
        } catch (e: Exception) {
            e.printStackTrace()
            Answer(500, Answer.fail(Codes.FAIL, "服务器错误: ${e.message}").body, "application/json; charset=utf-8")
        }
        return MockResponse()
            .setResponseCode(ans.status)
            .setHeader("Content-Type", ans.contentType)
            .setBody(okio.Buffer().write(ans.body))
    }

    companion object {
        /** The area route files; a new area adds its file here. */
        val routeFiles: List<RouteFile> = listOf(
            AppRoutes,
            AccountRoutes,
            PointsRoutes,
            FileRoutes,
            FeedbackRoutes,
            VipRoutes,
            ShopRoutes,
            WithdrawRoutes,
            AboutRoutes,
        )

        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toIntOrNull()
                ?: System.getProperty("backend.port")?.toIntOrNull()
                ?: defaultPort()
            val server = BackendServer()
            val bound = server.start(port)
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
            println("[backend] listening on http://localhost:$bound")
            server.router.describe().forEach { println("[backend]   $it") }
            Thread.currentThread().join()
        }

        /** The port of the app's default setting (res/raw/server_url.txt), when that file is at hand. */
        private fun defaultPort(): Int {
            val candidates = listOf("src/main/res/raw/server_url.txt", "../../src/main/res/raw/server_url.txt")
            for (path in candidates) {
                val f = java.io.File(path)
                if (f.isFile) f.readText().trim().toHttpUrlOrNull()?.let { return it.port }
            }
            return 0
        }
    }
}
