/*
 * Wraps a single ReferrerDependencies, rejected at construction if null.
 */
package ru.rustore.sdk.install.referrer.internal;

public final class ServiceHolder {

    public final ReferrerDependencies dependencies;

    public ServiceHolder(ReferrerDependencies dependencies) {
        dependencies.getClass();
        this.dependencies = dependencies;
    }
}
