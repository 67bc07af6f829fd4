/*
 * Error callback that passes every throwable to the view model's application purchase error
 * handler.
 */
package ru.rustore.sdk.pay.internal

internal class PurchaseErrorReference(val viewModel: PurchaseViewModel) :
    (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        viewModel.handleApplicationPurchaseError(throwable)
    }
}
