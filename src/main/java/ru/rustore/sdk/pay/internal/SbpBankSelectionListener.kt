/*
 * Adapts a general payment-method callback into one that accepts only SBP bank items and forwards
 * each item unchanged.
 */
package ru.rustore.sdk.pay.internal

internal class SbpBankSelectionListener(private val onSelect: (PaymentMethodItem) -> Unit) :
    (PaymentMethodItem.SbpItem) -> Unit {
    override fun invoke(item: PaymentMethodItem.SbpItem) = onSelect(item)
}
