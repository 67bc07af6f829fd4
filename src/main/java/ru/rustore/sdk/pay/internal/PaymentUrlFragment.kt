/*
 * Web page screen built as a WebPageFragment with the key "paymentUrl".
 */
package ru.rustore.sdk.pay.internal

internal class PaymentUrlFragment : WebPageFragment("paymentUrl")
