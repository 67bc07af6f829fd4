/*
 * Stores a payment result in the bank apps view model's state reference and rebuilds the purchase
 * branding from it. It returns the same result unchanged, so it can sit inside a map chain.
 */
package ru.rustore.sdk.pay.internal

internal class PaymentStateUpdater(
    private val paymentStore: PaymentStateHolder
) : (PaymentResult) -> PaymentResult {

    override operator fun invoke(result: PaymentResult): PaymentResult {
        paymentStore.bankAppsViewModel.stateRef.set(result)
        paymentStore.progressHolder.purchaseBranding = PurchaseBranding(result.branding())
        return result
    }
}
