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

// CaptchaViewModel's collaborators, in a minimal form: the members SecurityCheckFragment and
// CaptchaViewModel use, to be filled by the security check screen's work.

internal class CaptchaState(val url: Url)

/** The page's "Android" bridge. */
internal class CaptchaJsInterface(
    private val onSuccess: () -> Unit,
    private val onNotSuccess: () -> Unit,
    private val onError: () -> Unit,
) {
    @JavascriptInterface
    fun onSuccess() = onSuccess.invoke()

    @JavascriptInterface
    fun onNotSuccess() = onNotSuccess.invoke()

    @JavascriptInterface
    fun onError() = onError.invoke()
}

internal class CaptchaUrlMapper {
    fun map(url: Url): Url = url
}

internal class CaptchaAnalytics {
    @JvmField
    val eventTracker = EventTracker()

    @JvmField
    val paramsProvider = ParamsProvider()

    class EventTracker {
        fun track(name: String, params: Map<String, String>) = Unit
    }

    class ParamsProvider {
        fun params(): Map<String, String> = emptyMap()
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
