/*
 * Applies a payment result to the owning view model. It publishes the result's error to the
 * router, marks loading as done, and then opens the result URL externally.
 */
package ru.rustore.sdk.pay.internal

internal class PaymentResultHandler(private val owner: SubscriptionUpdateViewModel) : (PaymentResultData) -> Unit {

    override operator fun invoke(result: PaymentResultData) {
        owner.router.errors.value = result.error
        owner.loadingState.value = LoadingStatus.Done
        owner.router.navigator.openExternalUrl(result.url)
    }
}
