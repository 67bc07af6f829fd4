/*
 * Stores a context and a ReferrerScheduler, each checked for null at construction; ServiceHolder
 * keeps one of these.
 */
package ru.rustore.sdk.install.referrer.internal;

import android.content.Context;

public final class ReferrerDependencies {
    public final Context context;
    public final ReferrerScheduler scheduler;

    public ReferrerDependencies(Context context, ReferrerScheduler scheduler) {
        context.getClass();
        scheduler.getClass();
        this.context = context;
        this.scheduler = scheduler;
    }
}
