/*
 * Pairs a card store with a router; both references are fixed at construction.
 */
package ru.rustore.sdk.pay.internal;

public final class CardFlowDependencies {
    public final CardStore cardStore;
    public final Router router;

    public CardFlowDependencies(CardStore cardStore, Router router) {
        this.cardStore = cardStore;
        this.router = router;
    }
}
