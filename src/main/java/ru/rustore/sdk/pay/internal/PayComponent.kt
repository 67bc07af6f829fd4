package ru.rustore.sdk.pay.internal

import android.content.Context
import ru.rustore.sdk.metrics.MetricsClient
import ru.rustore.sdk.metrics.MetricsEvent
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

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
