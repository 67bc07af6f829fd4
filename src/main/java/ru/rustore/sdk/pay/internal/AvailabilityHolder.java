/*
 * Wraps a single ProviderSource, given at construction, as a final field.
 */
package ru.rustore.sdk.pay.internal;

public final class AvailabilityHolder {
    public final ProviderSource source;

    public AvailabilityHolder(ProviderSource source) {
        this.source = source;
    }
}
