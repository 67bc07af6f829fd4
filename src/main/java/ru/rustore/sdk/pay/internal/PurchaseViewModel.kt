/*
 * Holds a purchase screen's state. Loading starts as soon as the view model is built, and the
 * state subject starts at Loading and then takes the loaded value. Failures go to the router's
 * errors, and the load is disposed when the view model is cleared.
 */
package ru.rustore.sdk.pay.internal

import androidx.lifecycle.ViewModel
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.subject.MutableStateSubject
import ru.rustore.sdk.reactive.subject.Subject
import ru.rustore.sdk.reactive.subject.asSubject

internal class PurchaseViewModel(val purchaseId: PurchaseId) : ViewModel() {
    private val component = PayClientHolder.require()
    val router: Router = component.router.value
    private val mutableState = MutableStateSubject<PurchaseState>(PurchaseState.Loading)
    val state: Subject<PurchaseState> = mutableState.asSubject()
    /**
     * There is no separate start call, because subscribing here runs the load. Failures are handed
     * to PurchaseErrorReference.
     */
    private val loading: Disposable = component.loadPurchaseState(purchaseId)
        .subscribe({ mutableState.value = it }, PurchaseErrorReference(this))

    fun handleApplicationPurchaseError(throwable: Throwable) {
        // Converts the throwable to a payment exception and publishes it as the router's latest
        // error.
        router.errors.value = throwable.asPaymentException()
    }

    override fun onCleared() = loading.dispose()
}
