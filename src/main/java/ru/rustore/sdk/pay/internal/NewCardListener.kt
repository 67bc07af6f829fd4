/*
 * Reports a new-card tap to the selection callback as NewCardItem.
 */
package ru.rustore.sdk.pay.internal

internal class NewCardListener(private val onSelect: (PaymentMethodItem) -> Unit) : () -> Unit {
    override fun invoke() = onSelect(PaymentMethodItem.NewCardItem)
}
