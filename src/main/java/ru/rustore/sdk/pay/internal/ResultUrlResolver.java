/*
 * Hands out the result URL of a successful payment and resets every holder of the shared payment
 * state.
 */
package ru.rustore.sdk.pay.internal;

import ru.rustore.sdk.pay.model.Url;

public final class ResultUrlResolver {

    public final PaymentStateHolder2 paymentState;

    public ResultUrlResolver(PaymentStateHolder2 paymentState) {
        this.paymentState = paymentState;
    }

    public final Url consumeResultUrl() {
        // The result must be read before the holders are cleared. Once they are cleared, a
        // repeated call finds no result and returns null. A non-success result also yields null,
        // but it still clears the state.
        PaymentResult result = (PaymentResult) this.paymentState.resultHolder.reference.get();
        PaymentResult.SuccessStatus successStatus = result instanceof PaymentResult.SuccessStatus ? (PaymentResult.SuccessStatus) result : null;
        // clear the stored payment state before handing out the result URL
        PaymentStateHolder2 state = this.paymentState;
        state.extrasHolder.reference.set(null);
        state.detailsHolder.reference.set(null);
        state.resultHolder.reference.set(null);
        state.flagStore.flag = new FlagState(false);
        if (successStatus != null) {
            return successStatus.url;
        }
        return null;
    }
}
