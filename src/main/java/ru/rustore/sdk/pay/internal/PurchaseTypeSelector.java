/*
 * Changes the purchase type of the current purchase in the shared flow state by storing a copied
 * purchase.
 */
package ru.rustore.sdk.pay.internal;

import ru.rustore.sdk.pay.model.PurchaseType;

public final class PurchaseTypeSelector {
    public final PurchaseFlow store;

    public PurchaseTypeSelector(PurchaseFlow purchaseFlow) {
        this.store = purchaseFlow;
    }

    public final void selectType(PurchaseType purchaseType) {
        Purchase purchase = store.state.purchase;
        // With no purchase yet the call does nothing, so a type chosen before a purchase exists is
        // not kept.
        if (purchase != null) {
            Purchase updated = Purchase.copy$default(purchase, purchaseType, null, 23);
            store.state.purchase = updated;
        }
    }
}
