/*
 * Mutable holder for the current purchase, which stays null until one is assigned.
 */
package ru.rustore.sdk.pay.internal;

public final class PurchaseState {
    public Purchase purchase;
}
