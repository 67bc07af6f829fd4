package ru.rustore.sdk.install.referrer

import android.content.Context
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONObject
import ru.rustore.sdk.install.referrer.internal.FSA_URL_KEY
import ru.rustore.sdk.install.referrer.internal.VKR_BACKEND_URL_KEY
import ru.rustore.sdk.metrics.MetricsEndpoint
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Stands for the FSA server ([fsa]: HTTPS, with a loopback certificate made for the run, which the
 * run trusts) and the VKR server ([vkr]: HTTP): a loopback server that keeps each JSON body posted
 * to it with its Authorization header, and answers [status] (an error without a body). [pointAppAt]
 * sets the app's meta-data to its address.
 */
class EventServer private constructor(
    private val server: HttpServer,
    private val key: String,
    scheme: String,
    path: String,
) : AutoCloseable {
    class Post(val authorization: String?, val body: JSONObject)

    val posts = CopyOnWriteArrayList<Post>()

    @Volatile
    var status = 200

    val url = "$scheme://localhost:${server.address.port}$path"

    init {
        server.createContext(path) { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            posts.add(Post(exchange.requestHeaders.getFirst("Authorization"), JSONObject(body)))
            // an error is answered without a body
            val answer = if (status < 400) "{}".toByteArray() else ByteArray(0)
            exchange.sendResponseHeaders(status, if (answer.isEmpty()) -1 else answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    fun pointAppAt(context: Context) = MetricsEndpoint.setAppMetaData(context, key, url)

    override fun close() = server.stop(0)

    companion object {
        private val loopback get() = InetSocketAddress(InetAddress.getLoopbackAddress(), 0)

        /** A key pair for localhost made by the JDK's keytool; HTTPS connections of this run trust it. */
        private val tls: SSLContext by lazy {
            val file = File.createTempFile("fsa", ".p12").apply { delete(); deleteOnExit() }
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            ProcessBuilder(
                keytool, "-genkeypair", "-keyalg", "EC", "-alias", "fsa", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", file.path, "-storepass", "stand-in",
            ).start().apply { inputStream.readBytes(); check(waitFor() == 0) { "keytool failed" } }
            val keys = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, "stand-in".toCharArray()) } }
            SSLContext.getInstance("TLS").apply {
                init(
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "stand-in".toCharArray()) }.keyManagers,
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keys) }.trustManagers,
                    null,
                )
                HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory)
            }
        }

        fun fsa() = EventServer(
            HttpsServer.create(loopback, 0).apply { httpsConfigurator = HttpsConfigurator(tls) },
            FSA_URL_KEY, "https", "/fsa/",
        )

        fun vkr() = EventServer(HttpServer.create(loopback, 0), VKR_BACKEND_URL_KEY, "http", "/user-event-handler")
    }
}
