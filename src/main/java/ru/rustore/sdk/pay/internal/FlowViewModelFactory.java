/*
 * Builds a FlowViewModel around the given payment flow whatever class is requested, so it must
 * only serve FlowViewModel lookups.
 */
package ru.rustore.sdk.pay.internal;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class FlowViewModelFactory implements ViewModelProvider.Factory {
    public final PaymentFlow source;

    public FlowViewModelFactory(PaymentFlow paymentFlow) {
        this.source = paymentFlow;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> cls) {
        return (T) new FlowViewModel(this.source);
    }
}
