/*
 * Posts one VKR event as UTF-8 JSON to the backend's install referrer endpoint. Non-2xx statuses
 * and I/O failures become NetworkException, and the connection is closed in every case.
 */
package ru.rustore.sdk.install.referrer.internal

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal class VkrEventSender(
    private val formatter: ReferrerUtils,
    private val serializer: VkrJsonSerializer,
    private val connectionFactory: HttpUtils,
    private val backendUrl: String,
) {
    /**
     * The URL is resolved on first send, inside the try block. A malformed backendUrl raises
     * MalformedURLException, an IOException, which the catch wraps.
     */
    private val endpointUrl: URL by lazy {
        URL("$backendUrl/v1/install_referer_event")
    }

    fun sendEvent(event: VkrProxyEventDto) {
        var client: HttpURLConnection? = null
        try {
            val json = serializer.serialize(event)
            client = connectionFactory.openPostConnection(endpointUrl)
            client.outputStream.use { it.write(json.toByteArray(Charsets.UTF_8)); it.flush() }
            if (client.responseCode !in 200..299) {
                throw NetworkException("VKR API returned error code: ${client.responseCode}")
            }
        } catch (e: IOException) {
            throw NetworkException("Network error while sending VKR event: ${event.id}", e)
        } finally {
            // This runs even when opening the connection failed, so client may still be null here.
            client?.disconnect()
        }
    }
}
