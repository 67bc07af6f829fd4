/*
 * Lets a ViewModelProvider create the purchase ViewModel, bound to a fixed PurchaseId.
 */
package ru.rustore.sdk.pay.internal;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import ru.rustore.sdk.pay.model.PurchaseId;

public final class PurchaseViewModelFactory implements ViewModelProvider.Factory {

    public final PurchaseId purchaseId;

    public PurchaseViewModelFactory(PurchaseId purchaseId) {
        this.purchaseId = purchaseId;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new PurchaseViewModel(purchaseId);
    }
}
