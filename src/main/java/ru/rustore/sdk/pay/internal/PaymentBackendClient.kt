package ru.rustore.sdk.pay.internal

import android.content.Context
import android.content.pm.PackageManager
import java.net.HttpURLConnection
import java.net.URL
import ru.rustore.sdk.pay.model.RuStorePaymentException
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.subscribeOn

/**
 * Runs the payment backend's requests against [baseUrl] on the io dispatcher and answers the
 * response body; an error status fails with the error body as NetworkErrorParser reads it.
 */
internal class PaymentBackendClient(val baseUrl: String) {
    fun get(request: () -> ApiRequest): Single<String> =
        request().let { execute(HttpRequest.Get(it.path, it.headers)) }

    fun post(request: () -> ApiRequest): Single<String> =
        request().let { execute(HttpRequest.Post(it.path, it.headers, it.body)) }

    fun execute(request: HttpRequest): Single<String> = Single.create<String> { emitter ->
        val connection = URL(baseUrl + request.getUrlEndpoint()).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.getMethod()
            request.getHeaders().forEach { (name, value) -> connection.setRequestProperty(name, value) }
            request.getBody()?.let { body ->
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            if (connection.responseCode in 200..299) {
                emitter.success(connection.inputStream.bufferedReader().use { it.readText() })
            } else {
                val body = connection.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty()
                emitter.error(NetworkErrorParser.parseNetworkError(body))
            }
        } finally {
            connection.disconnect()
        }
    }.subscribeOn(Dispatchers.io)

    companion object {
        /** The application meta-data that names the backend's base address. */
        const val BASE_URL_KEY = "ru.rustore.sdk.pay.BACKEND_URL"
        const val DEFAULT_BASE_URL = "https://api.store.example/"

        fun fromManifest(context: Context): PaymentBackendClient = PaymentBackendClient(
            runCatching {
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    .metaData?.getString(BASE_URL_KEY)
            }.getOrNull() ?: DEFAULT_BASE_URL
        )
    }
}

/** What a screen reports on the router: payment errors as they are, anything else as a common one. */
internal fun Throwable.asPaymentException(): RuStorePaymentException =
    this as? RuStorePaymentException
        ?: RuStorePaymentException.RuStorePaymentCommonException(message ?: javaClass.name, this)
