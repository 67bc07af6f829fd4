/*
 * Holds the same PaymentFlow as CaptchaRepository, as supplied by PayComponent.
 */
package ru.rustore.sdk.pay.internal

internal class PaymentContext(@JvmField val flow: PaymentFlow)
