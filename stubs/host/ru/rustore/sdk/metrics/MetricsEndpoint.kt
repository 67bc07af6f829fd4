package ru.rustore.sdk.metrics

import android.content.Context
import android.os.Bundle
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stands for the SDK metrics endpoint: a loopback HTTP server that keeps every event posted to it
 * and answers 200. [pointAppAt] sets the app's meta-data so MetricsClient posts here.
 */
class MetricsEndpoint : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The events received, as posted: {"eventName": ..., "params": {...}}. */
    val events = CopyOnWriteArrayList<JSONObject>()

    val url: String get() = "http://${server.address.hostString}:${server.address.port}/metrics"

    init {
        server.createContext("/metrics") { exchange ->
            events.add(JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
    }

    /** The params of the first event named [eventName], or null. */
    fun params(eventName: String): JSONObject? =
        events.firstOrNull { it.getString("eventName") == eventName }?.getJSONObject("params")

    fun pointAppAt(context: Context) = setAppMetaData(context, MetricsClient.ENDPOINT_KEY, url)

    override fun close() = server.stop(0)

    companion object {
        /** Sets one entry of the app's manifest meta-data, as the package manager returns it. */
        fun setAppMetaData(context: Context, key: String, value: Any) {
            val info = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            val metaData = info.applicationInfo!!.metaData ?: Bundle().also { info.applicationInfo!!.metaData = it }
            when (value) {
                is Boolean -> metaData.putBoolean(key, value)
                else -> metaData.putString(key, value.toString())
            }
        }
    }
}
