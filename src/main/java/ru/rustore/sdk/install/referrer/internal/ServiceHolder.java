package ru.rustore.sdk.install.referrer.internal;

public final class ServiceHolder {

    public final ReferrerDependencies context;

    /**
     * The dependencies object must be non-null.
     */
    public ServiceHolder(ReferrerDependencies context) {
        context.getClass();
        this.context = context;
    }
}
