/*
 * Reports whether a payment is in progress by reading the current result held in the shared
 * payment state.
 */
package ru.rustore.sdk.pay.internal;

public final class AvailabilityReader {
    public final StateHolderSource stateHolder;

    public AvailabilityReader(StateHolderSource stateHolder) {
        this.stateHolder = stateHolder;
    }

    /**
     * When no result is stored, the payment counts as not in progress.
     */
    public final AvailabilityStatus readAvailability() {
        PaymentResult paymentResult = (PaymentResult) this.stateHolder.paymentState.resultHolder.reference.get();
        return new AvailabilityStatus(paymentResult != null ? paymentResult.isInProgress() : false);
    }
}
