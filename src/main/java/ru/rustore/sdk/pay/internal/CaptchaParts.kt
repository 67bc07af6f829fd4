package ru.rustore.sdk.pay.internal

import android.webkit.JavascriptInterface
import ru.rustore.sdk.pay.model.InvoiceId
import ru.rustore.sdk.pay.model.OrderId
import ru.rustore.sdk.pay.model.ProductId
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.PurchaseType
import ru.rustore.sdk.pay.model.Quantity
import ru.rustore.sdk.pay.model.RuStorePaymentException
import ru.rustore.sdk.pay.model.Url
import ru.rustore.sdk.reactive.subject.MutableStateSubject

// CaptchaViewModel's collaborators: the members SecurityCheckFragment and CaptchaViewModel use.

internal class CaptchaState(val url: Url)

/** The page's "Android" bridge: the check was passed, given up, or failed with the error's JSON. */
internal class CaptchaJsInterface(
    private val onSuccess: () -> Unit,
    private val onNotSuccess: () -> Unit,
    private val onError: (String) -> Unit,
) {
    @JavascriptInterface
    fun onSuccess() = onSuccess.invoke()

    @JavascriptInterface
    fun onNotSuccess() = onNotSuccess.invoke()

    @JavascriptInterface
    fun onError(error: String) = onError.invoke(error)
}

/** The check page is loaded at the address it was given. */
internal class CaptchaUrlMapper {
    fun map(url: Url): Url = url
}

/** The captcha screen's analytics: each event goes to [send] with the app's package name among its params. */
internal class CaptchaAnalytics(send: (String, Map<String, String>) -> Unit, packageName: String) {
    @JvmField
    val eventTracker = EventTracker(send)

    @JvmField
    val paramsProvider = ParamsProvider(packageName)

    class EventTracker(private val send: (String, Map<String, String>) -> Unit) {
        fun track(name: String, params: Map<String, String>) = send(name, params)
    }

    class ParamsProvider(private val packageName: String) {
        fun params(): Map<String, String> = mapOf("package_name" to packageName)
    }
}

/** The purchase in progress and the events of the payment flow. */
internal class PaymentFlow {
    @JvmField
    val state = State()

    val events = MutableStateSubject<Event?>(null)

    fun emit(event: Event, replay: Boolean) {
        events.value = event
    }

    class State {
        @JvmField
        var purchase: PurchaseDetails? = null
    }

    interface Event {
        object CaptchaPassed : Event

        object CaptchaClosed : Event

        class CaptchaFailed(
            val orderId: OrderId?,
            val purchaseId: PurchaseId?,
            val productId: ProductId?,
            val invoiceId: InvoiceId?,
            val quantity: Quantity?,
            val purchaseType: PurchaseType?,
            val isRecurring: Boolean?,
            val productType: ProductType?,
            val error: RuStorePaymentException,
        ) : Event
    }
}

internal class PaymentContext(@JvmField val flow: PaymentFlow)

internal class CaptchaRepository(@JvmField val flow: PaymentFlow)

internal class PurchaseDetails(
    @JvmField val purchaseId: PurchaseId?,
    @JvmField val invoiceId: InvoiceId?,
    @JvmField val orderId: OrderId?,
    @JvmField val quantityInfo: QuantityInfo?,
    @JvmField val productId: ProductId?,
    @JvmField val purchaseType: PurchaseType?,
    @JvmField val productPurchaseType: ProductType?,
    @JvmField val isRecurring: Boolean,
)

internal class QuantityInfo(val quantity: Quantity)
