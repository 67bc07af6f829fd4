/*
 * A mutable holder for the payment method items; the list starts empty rather than null.
 */
package ru.rustore.sdk.pay.internal;

import java.util.List;

import kotlin.collections.EmptyList;

public final class PaymentMethodsState {
    public List<? extends PaymentMethodItem> items = EmptyList.INSTANCE;
}
