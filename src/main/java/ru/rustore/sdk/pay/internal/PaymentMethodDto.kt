/*
 * Pairs a payment method string with optional binding information, which may be null.
 */
package ru.rustore.sdk.pay.internal

internal data class PaymentMethodDto(
    val paymentMethod: String,
    val bindingInfo: BindingInfo?
)
