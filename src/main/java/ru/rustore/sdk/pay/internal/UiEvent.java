/*
 * Marker interface with no members, giving UI events a common type.
 */
package ru.rustore.sdk.pay.internal;

public interface UiEvent {
}
