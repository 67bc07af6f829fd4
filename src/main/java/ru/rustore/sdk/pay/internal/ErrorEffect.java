/*
 * Singleton UI event that the payment flow sends when a coupon action is refused.
 */
package ru.rustore.sdk.pay.internal;

public final class ErrorEffect implements UiEvent {
   public static final ErrorEffect INSTANCE = new ErrorEffect();
}
