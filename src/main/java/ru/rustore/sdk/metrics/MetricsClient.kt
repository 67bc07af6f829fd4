/*
 * The send method builds the JSON body, asks endpointUrl for the address on every call and posts
 * the body; nothing is cached between sends.
 */
package ru.rustore.sdk.metrics

import android.content.Context
import android.content.pm.PackageManager
import org.json.JSONObject
import ru.rustore.sdk.reactive.single.Single
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Posts SDK metrics as JSON to the metrics endpoint. The app's manifest meta-data
 * "ru.rustore.sdk.metrics.ENDPOINT_URL" replaces the default address.
 */
public class MetricsClient private constructor(private val context: Context) {

    /**
     * Single.from defers the request until subscription; the body has the shape
     * {"eventName":"x","params":{"k":"v"}}.
     */
    public fun send(event: MetricsEvent): Single<Unit> = Single.from {
        val body = JSONObject().put("eventName", event.eventName).put("params", JSONObject(event.params))
        val connection = URL(endpointUrl()).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.setRequestProperty("content-type", "application/json")
            connection.connectTimeout = 30000
            connection.readTimeout = 30000
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            // Any status outside 200..299, for example 404, fails the Single with an IOException
            // that names that status.
            if (connection.responseCode !in 200..299) {
                throw IOException("Metrics endpoint returned ${connection.responseCode}")
            }
        } finally {
            // disconnect runs in finally, so the connection is released after both success and
            // failure.
            connection.disconnect()
        }
    }

    /**
     * Falls back to the default when the meta-data key is absent or the package lookup throws.
     */
    private fun endpointUrl(): String = runCatching {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(ENDPOINT_KEY)
    }.getOrNull() ?: DEFAULT_URL

    public companion object {
        public const val ENDPOINT_KEY: String = "ru.rustore.sdk.metrics.ENDPOINT_URL"
        private const val DEFAULT_URL = "https://metrics.store.example/sdk/v1/events"

        /**
         * Each call makes a new client, and that client holds the application context rather than
         * the one passed in.
         */
        public fun getInstance(context: Context): MetricsClient = MetricsClient(context.applicationContext)
    }
}
