/*
 * Models an outgoing HTTP request as one of three variants: GET, POST or PUT. Each variant stores
 * its endpoint and headers, and POST and PUT also store a body. Callers read everything through
 * the interface getters. The HTTP method is a fixed string per variant, so the caller never sets
 * it.
 */
package ru.rustore.sdk.pay.internal

internal sealed interface HttpRequest {
    fun getUrlEndpoint(): String
    fun getMethod(): String
    fun getHeaders(): Map<String, String>
    /**
     * Only Get falls back to this default, so a GET never carries a body. Post and Put override
     * it, and they can still return null.
     */
    fun getBody(): String? = null

    data class Get(
        private val urlEndpoint: String,
        private val headers: Map<String, String>
    ) : HttpRequest {
        override fun getUrlEndpoint(): String = urlEndpoint

        override fun getMethod(): String = "GET"

        override fun getHeaders(): Map<String, String> = headers
    }

    /**
     * Being a data class, equality also compares body.
     */
    data class Post(
        private val urlEndpoint: String,
        private val headers: Map<String, String>,
        private val body: String?
    ) : HttpRequest {
        override fun getUrlEndpoint(): String = urlEndpoint

        override fun getMethod(): String = "POST"

        override fun getHeaders(): Map<String, String> = headers

        override fun getBody(): String? = body
    }

    /**
     * Unlike Get and Post, headers can be left out here and then default to an empty map.
     */
    data class Put(
        private val urlEndpoint: String,
        private val headers: Map<String, String> = emptyMap(),
        private val body: String?
    ) : HttpRequest {
        override fun getUrlEndpoint(): String = urlEndpoint

        override fun getMethod(): String = "PUT"

        override fun getHeaders(): Map<String, String> = headers

        override fun getBody(): String? = body
    }
}
