/*
 * Holds twelve collaborators as public final fields, each rejected at construction if null, so
 * every field stays non-null for the object's lifetime. It only stores references and creates none
 * of the collaborators itself. The caller decides how they are built and shared.
 */
package ru.rustore.sdk.install.referrer.internal;

import android.content.Context;

/**
 * Groups the SDK's collaborators so they are built once and passed around together.
 */
public final class ReferrerComponents {
    public final Context context;
    public final ReferrerPayloadParser payloadParser;

    public final ReferrerResult referrerResult;
    public final HasherHolder hasherHolder;
    public final ReferrerApi referrerApi;

    public final FsaEventSenderScheduler fsaJobScheduler;

    public final MetricsReporter metricsReporter;
    public final ServiceHolder serviceHolder;
    /**
     * vkrEventRepository is typed as ServicePair, which pairs a VkrEventStorage with a
     * ReferrerCallback.
     */
    public final ServicePair vkrEventRepository;

    /**
     * The JobScheduler-based EventSenderScheduler, kept separate from fsaJobScheduler above.
     */
    public final EventSenderScheduler jobScheduler;

    public final VkrAnalyticsConfig configProvider;
    /**
     * ReferrerConfigHolder declares no members, so this reference carries no data by itself.
     */
    public final ReferrerConfigHolder config;

    public ReferrerComponents(
            Context context,
            ReferrerPayloadParser payloadParser,
            ReferrerResult referrerResult,
            HasherHolder hasherHolder,
            ReferrerApi referrerApi,
            FsaEventSenderScheduler fsaJobScheduler,
            MetricsReporter metricsReporter,
            ServiceHolder serviceHolder,
            ServicePair vkrEventRepository,
            EventSenderScheduler jobScheduler,
            VkrAnalyticsConfig configProvider,
            ReferrerConfigHolder config) {
        // getClass() on each argument is a null check: the first null throws NullPointerException
        // before any field is assigned.
        context.getClass();
        payloadParser.getClass();
        referrerResult.getClass();
        hasherHolder.getClass();
        referrerApi.getClass();
        fsaJobScheduler.getClass();
        metricsReporter.getClass();
        serviceHolder.getClass();
        vkrEventRepository.getClass();
        jobScheduler.getClass();
        configProvider.getClass();
        config.getClass();

        this.context = context;
        this.payloadParser = payloadParser;
        this.referrerResult = referrerResult;
        this.hasherHolder = hasherHolder;
        this.referrerApi = referrerApi;
        this.fsaJobScheduler = fsaJobScheduler;
        this.metricsReporter = metricsReporter;
        this.serviceHolder = serviceHolder;
        this.vkrEventRepository = vkrEventRepository;
        this.jobScheduler = jobScheduler;
        this.configProvider = configProvider;
        this.config = config;
    }
}
