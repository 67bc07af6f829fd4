/*
 * Declares no fields or methods, so its instances carry no state.
 */
package ru.rustore.sdk.install.referrer.internal;

public final class ReferrerConfigHolder {
}
