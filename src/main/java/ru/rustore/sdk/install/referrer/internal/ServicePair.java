/*
 * Pairs a VkrEventStorage with a ReferrerCallback, both required non-null and exposed as first and
 * second.
 */
package ru.rustore.sdk.install.referrer.internal;

public final class ServicePair {
    public final VkrEventStorage first;
    public final ReferrerCallback second;

    public ServicePair(VkrEventStorage first, ReferrerCallback second) {
        first.getClass();
        second.getClass();
        this.first = first;
        this.second = second;
    }
}
