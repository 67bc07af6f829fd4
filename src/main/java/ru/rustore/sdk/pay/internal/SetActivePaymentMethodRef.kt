package ru.rustore.sdk.pay.internal

/**
 * Forwards a chosen payment method to the manager's setActivePaymentMethod.
 */
internal class SetActivePaymentMethodRef(
    private val manager: PaymentMethodManager
) : (PaymentMethod) -> Unit {
    override fun invoke(paymentMethod: PaymentMethod) {
        manager.setActivePaymentMethod(paymentMethod)
    }
}
