/*
 * Wraps one HolderSource, fixed at construction, in a final field.
 */
package ru.rustore.sdk.pay.internal;

public final class ServiceHolder {
    public final HolderSource holder;

    public ServiceHolder(HolderSource holder) {
        this.holder = holder;
    }
}
