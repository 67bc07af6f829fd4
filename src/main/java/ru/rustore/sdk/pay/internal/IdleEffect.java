/*
 * Stateless singleton UI event with no data; compare it by identity with INSTANCE.
 */
package ru.rustore.sdk.pay.internal;

public final class IdleEffect implements UiEvent {
   public static final IdleEffect INSTANCE = new IdleEffect();
}
