/*
 * Polls a purchase's status until a deadline 60 seconds from start and reports the outcome through
 * an observable emitter. Any failure from the poller is passed on as an error. A poll that returns
 * normally while the emitter is still live is reported as a timeout.
 */
package ru.rustore.sdk.pay.internal

import android.os.SystemClock
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.RuStorePaymentException
import ru.rustore.sdk.reactive.observable.ObservableEmitter

internal class PurchaseStatusValidator(
    private val purchaseStatusPoller: PurchaseStatusPoller,
    private val purchaseId: PurchaseId
) : (ObservableEmitter<Unit>) -> Unit {
    override fun invoke(emitter: ObservableEmitter<Unit>) {
        // elapsedRealtime is monotonic, so wall-clock changes do not shift the deadline.
        val purchaseValidationTimeoutBoundary = SystemClock.elapsedRealtime()
            .plus(PURCHASE_VALIDATION_TIMEOUT_MILLIS)
        // runCatching catches every Throwable from poll, including runtime exceptions.
        runCatching {
            purchaseStatusPoller.poll(emitter, purchaseId, purchaseValidationTimeoutBoundary)
        }.onFailure { throwable ->
            if (!emitter.isDisposed) {
                emitter.onError(throwable)
            }
        }.onSuccess {
            // Returning without error and without disposal means no final status arrived before
            // the deadline.
            if (!emitter.isDisposed) {
                emitter.onError(
                    RuStorePaymentException.RuStorePaymentCommonException("Purchase status validation timeout")
                )
            }
        }
    }

    private companion object {
        /**
         * 60 * 1000 = 60000 ms, one minute.
         */
        const val PURCHASE_VALIDATION_TIMEOUT_MILLIS: Long = 60 * 1000
    }
}
