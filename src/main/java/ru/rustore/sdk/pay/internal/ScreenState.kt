/*
 * State of the purchase screen. It is either Empty, with no data, or Content, which holds the
 * product, its payment methods with the active one, and the sbp and sberPay prices and button
 * visibility.
 */
package ru.rustore.sdk.pay.internal

internal sealed interface ScreenState {
    object Empty : ScreenState
    data class Content(
        val productPurchase: ProductPurchaseInfo,
        val methods: List<PayMethod>,
        val activePayMethod: PaymentMethodItem?,
        val productImageUrl: String,
        val productTitle: String,
        // what the subscription update screen shows besides
        val productDescription: String,
        val sbpPrice: String,
        val sberPayPrice: String,
        val sbpButtonVisible: Boolean,
        val sberPayButtonVisible: Boolean,
    ) : ScreenState
}
