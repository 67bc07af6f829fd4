/*
 * Shared state for one purchase, plus a stream of payment events that screens can observe.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.InvoiceId
import ru.rustore.sdk.pay.model.OrderId
import ru.rustore.sdk.pay.model.ProductId
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.PurchaseType
import ru.rustore.sdk.pay.model.Quantity
import ru.rustore.sdk.pay.model.RuStorePaymentException
import ru.rustore.sdk.reactive.subject.MutableStateSubject

/** The purchase in progress and the events of the payment flow. */
internal class PaymentFlow {
    @JvmField
    val state = State()

    /**
     * Holds only the latest event and starts at null before anything is emitted.
     */
    val events = MutableStateSubject<Event?>(null)

    /**
     * Each emit replaces the previous event, so observers see only the newest one.
     */
    fun emit(event: Event, replay: Boolean) {
        events.value = event
    }

    class State {
        /**
         * Mutable and null until a purchase is recorded, so readers must handle null.
         */
        @JvmField
        var purchase: PurchaseDetails? = null
    }

    interface Event {
        object CaptchaPassed : Event

        object CaptchaClosed : Event

        /**
         * Carries whatever purchase fields were known when the captcha failed, any of which may be
         * null, plus the error.
         */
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
