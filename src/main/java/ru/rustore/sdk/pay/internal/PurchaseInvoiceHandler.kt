/*
 * Handles a purchase invoice: emits a PurchaseInvoiceEvent to the config's event subject, then
 * fetches the purchase by id and maps it together with the invoice.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.map

internal class PurchaseInvoiceHandler(private val manager: PaymentMethodManager) : (PurchaseInvoice) -> Single<PurchaseResponse> {
    override fun invoke(invoice: PurchaseInvoice): Single<PurchaseResponse> {
        val event = PaymentEvent.PurchaseInvoiceEvent(invoice.purchaseId, invoice.invoiceId)
        // The event is emitted when invoke runs, before anyone subscribes to the returned Single.
        manager.deps.config.value.events.subject.emit(event)
        return manager.deps.purchaseRepository.value.fetch(invoice.purchaseId)
            .map(PurchaseInvoiceMapper(invoice))
    }
}
