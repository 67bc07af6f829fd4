/*
 * Kinds of payment-method rows; only SbpItem carries data: the bank's logo and text and the
 * payment system's logo.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.Url

internal sealed interface PaymentMethodItem {
    object EripMethodItem : PaymentMethodItem

    object MobilePhoneItem : PaymentMethodItem

    object NewCardItem : PaymentMethodItem

    object SberPay : PaymentMethodItem

    class SbpItem(@JvmField val bankLogo: Url, @JvmField val bankInfo: BankInfo, @JvmField val paymentSystemLogo: Url) :
        PaymentMethodItem

    class BankInfo(@JvmField val text: String)
}
