/*
 * Stand-in for the payment backend (a billing service) that the pay SDK's PaymentBackendClient
 * reaches at the address the app's meta-data ru.rustore.sdk.pay.BACKEND_URL names: a loopback HTTP
 * server that keeps every request it receives and answers each method and path with the status and
 * body it was given, 404 with an error body for anything else. It takes no payment: it answers only
 * what it was given, so every purchase stays unpaid.
 */
package ru.rustore.sdk.pay

import android.app.Application
import android.os.Bundle
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import org.robolectric.Shadows.shadowOf

class PaymentBackend : Closeable {
    /** A request the backend received: method, path (without the leading slash), headers (names in lower case), body. */
    class Received(val method: String, val path: String, val headers: Map<String, String>, val body: String)

    val received = LinkedBlockingQueue<Received>()
    private val answers = ConcurrentHashMap<String, Pair<Int, ByteArray>>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/", ::handle)
        server.start()
    }

    /** The base address, e.g. http://127.0.0.1:PORT/ */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Answers [method] [path] (e.g. "GET", "api/v1/purchases/42/banks") with [status] and [body]. */
    fun answer(method: String, path: String, body: ByteArray, status: Int = 200) {
        answers["$method $path"] = status to body
    }

    fun answer(method: String, path: String, body: String, status: Int = 200) =
        answer(method, path, body.toByteArray(), status)

    /** Points [application]'s manifest meta-data ru.rustore.sdk.pay.BACKEND_URL at this backend. */
    fun install(application: Application) {
        val info = shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName)
        info.applicationInfo!!.metaData = (info.applicationInfo!!.metaData ?: Bundle()).apply {
            putString("ru.rustore.sdk.pay.BACKEND_URL", url)
        }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        val headers = exchange.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.first() }
        received.add(Received(exchange.requestMethod, path, headers, exchange.requestBody.readBytes().decodeToString()))
        val (status, body) = answers["${exchange.requestMethod} $path"]
            ?: (404 to """{"errorCode":"not_found","errorId":"","message":"No $path here"}""".toByteArray())
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    override fun close() = server.stop(0)
}
