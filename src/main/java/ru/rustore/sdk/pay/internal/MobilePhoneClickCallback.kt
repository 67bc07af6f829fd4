package ru.rustore.sdk.pay.internal

/** The rows' click callbacks: each hands its item to the list's selection callback. */
internal class MobilePhoneClickCallback(private val onSelect: (PaymentMethodItem) -> Unit) :
    (PaymentMethodItem.MobilePhoneItem) -> Unit {
    override fun invoke(item: PaymentMethodItem.MobilePhoneItem) = onSelect(item)
}
