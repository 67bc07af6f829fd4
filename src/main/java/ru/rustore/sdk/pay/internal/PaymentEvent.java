/*
 * Signals the start and the finish of a payment as two events, each used through its shared
 * INSTANCE.
 */
package ru.rustore.sdk.pay.internal;

public interface PaymentEvent {
    final class PaymentFinished implements PaymentEvent {
        public static final PaymentFinished INSTANCE = new PaymentFinished();
    }

    final class PaymentStarted implements PaymentEvent {
        public static final PaymentStarted INSTANCE = new PaymentStarted();
    }
}
