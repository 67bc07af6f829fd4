/*
 * Decides purchase availability from a payment result. An empty payment token gives Unavailable
 * carrying an EmptyPaymentTokenException, and any other token gives Available.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.PurchaseAvailabilityResult
import ru.rustore.sdk.pay.model.RuStorePaymentException

internal object PurchaseAvailabilityChecker : (PaymentResult) -> PurchaseAvailabilityResult {
    override fun invoke(paymentResult: PaymentResult): PurchaseAvailabilityResult =
        if (paymentResult.paymentToken.isEmpty())
            PurchaseAvailabilityResult.Unavailable(RuStorePaymentException.EmptyPaymentTokenException())
        else
            PurchaseAvailabilityResult.Available
}
