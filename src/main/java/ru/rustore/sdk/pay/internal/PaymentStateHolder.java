/*
 * Holds one PurchaseFlow reference, exposed as store and set once at construction.
 */
package ru.rustore.sdk.pay.internal;

public final class PaymentStateHolder {
    public final PurchaseFlow store;

    public PaymentStateHolder(PurchaseFlow store) {
        this.store = store;
    }
}
