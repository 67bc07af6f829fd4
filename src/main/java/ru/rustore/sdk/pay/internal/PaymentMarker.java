/*
 * Empty final class with no members, state or behavior.
 */
package ru.rustore.sdk.pay.internal;

public final class PaymentMarker {
}
