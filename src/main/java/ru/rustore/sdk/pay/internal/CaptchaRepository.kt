/*
 * Holds the PaymentFlow that PayComponent also gives to PaymentContext.
 */
package ru.rustore.sdk.pay.internal

internal class CaptchaRepository(@JvmField val flow: PaymentFlow)
