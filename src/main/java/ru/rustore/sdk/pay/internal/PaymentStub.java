/*
 * Memberless class; SdkContextHolder takes one but only null-checks it.
 */
package ru.rustore.sdk.pay.internal;

public final class PaymentStub {
}
