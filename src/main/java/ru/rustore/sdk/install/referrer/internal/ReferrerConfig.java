/*
 * Pairs a context with a ReferrerConfigHolder; both must be non-null, and the class only stores
 * them.
 */
package ru.rustore.sdk.install.referrer.internal;

import android.content.Context;

public final class ReferrerConfig {

    public final Context context;
    public final ReferrerConfigHolder configHolder;

    public ReferrerConfig(Context context, ReferrerConfigHolder configHolder) {
        context.getClass();
        configHolder.getClass();
        this.context = context;
        this.configHolder = configHolder;
    }
}
