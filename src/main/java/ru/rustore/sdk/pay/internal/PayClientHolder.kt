package ru.rustore.sdk.pay.internal

import android.content.Context
import android.webkit.WebResourceRequest
import ru.rustore.sdk.pay.model.RuStorePaymentException
import ru.rustore.sdk.metrics.MetricsClient
import ru.rustore.sdk.metrics.MetricsEvent
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

/**
 * The pay SDK's start: [init] makes the one [PayComponent] the screens and their view models take
 * their collaborators from.
 */
internal object PayClientHolder {
    @JvmField
    @Volatile
    var component: PayComponent? = null

    @JvmStatic
    @Synchronized
    fun init(context: Context): PayComponent =
        component ?: PayComponent(context.applicationContext).also { component = it }

    @JvmStatic
    fun require(): PayComponent = component
        ?: throw RuStorePaymentException.RuStorePayClientNotCreated(
            "To get an instance of the RuStorePayClient, you must first initialize it"
        )
}

/** The screens' collaborators; each is made on first use, once. */
internal class PayComponent(val context: Context) {
    @JvmField
    val router: Lazy<Router> = lazy { Router(FragmentNavigator(context)) }
    val frameRequestMatcher = FrameRequestMatcher()
    @JvmField
    val networkErrorParser: Lazy<NetworkErrorParser> = lazy { NetworkErrorParser() }
    val paymentFlow = PaymentFlow()
    @JvmField
    val paymentContext: Lazy<PaymentContext> = lazy { PaymentContext(paymentFlow) }
    @JvmField
    val captchaRepository: Lazy<CaptchaRepository> = lazy { CaptchaRepository(paymentFlow) }
    @JvmField
    val captchaUrlMapper: Lazy<CaptchaUrlMapper> = lazy { CaptchaUrlMapper() }
    /** The screens' analytics events go out through the SDK's metrics client. */
    @JvmField
    val captchaAnalytics: Lazy<CaptchaAnalytics> = lazy {
        CaptchaAnalytics({ name, params ->
            MetricsClient.getInstance(context).send(MetricsEvent(name, params)).subscribeOn(Dispatchers.io).subscribe()
        }, context.packageName)
    }
    /** The payment backend, at the address the app's meta-data ru.rustore.sdk.pay.BACKEND_URL names. */
    @JvmField
    val backendClient: Lazy<PaymentBackendClient> = lazy { PaymentBackendClient.fromManifest(context) }
    @JvmField
    val packageInstallChecker: Lazy<PackageInstallChecker> = lazy { PackageInstallChecker(context) }
}

/** Tells whether a failed WebView request is the main-frame load of the page at [url]. */
internal class FrameRequestMatcher {
    fun isFrameRequest(request: WebResourceRequest?, url: String): Boolean =
        request != null && request.isForMainFrame && request.url.toString() == url
}
