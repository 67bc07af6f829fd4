/*
 * Adapts a general payment-method callback into one that accepts only SberPay items and forwards
 * each item unchanged.
 */
package ru.rustore.sdk.pay.internal

internal class SberPayItemClickHandler(private val onSelect: (PaymentMethodItem) -> Unit) :
    (PaymentMethodItem.SberPay) -> Unit {
    override fun invoke(item: PaymentMethodItem.SberPay) = onSelect(item)
}
