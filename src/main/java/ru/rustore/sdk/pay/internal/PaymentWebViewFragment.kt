/*
 * A separate screen class built with the same "paymentUrl" key as PaymentUrlFragment.
 */
package ru.rustore.sdk.pay.internal

internal class PaymentWebViewFragment : WebPageFragment("paymentUrl")
