package start

import backend.BackendServer
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig

/**
 * One backend stand-in per test JVM: the app keeps the first base URL it reads, so every test talks
 * to this server (its state carries over between tests: use fresh phone numbers and the like).
 */
object TestBackend {
    val server: BackendServer by lazy {
        BackendServer().also { System.setProperty(ServerUrlConfig.BASE_URL_PROPERTY, "http://localhost:${it.start()}") }
    }
}
