package ru.rustore.sdk.install.referrer.internal;

import android.content.Context;

/**
 * Groups the SDK's collaborators so they are built once and passed around together. Several field
 * names do not match their types, so go by the type.
 */
public final class ReferrerComponents {
    public final Context context;
    public final ReferrerPayloadParser dispatcher;

    public final ReferrerResult queueStore;
    public final EventRepositoryHolder eventRepository;
    public final ReferrerApi eventMapper;

    public final ReferrerQueue requestBuilder;

    public final MetricsReporter serviceBinder;
    public final ServiceHolder serviceHolder;
    public final ServicePair serviceConnector;

    public final EventSenderScheduler jobScheduler;

    public final VkrAnalyticsConfig configProvider;
    public final ReferrerConfigHolder config;

    public ReferrerComponents(
            Context context,
            ReferrerPayloadParser dispatcher,
            ReferrerResult queueStore,
            EventRepositoryHolder eventRepository,
            ReferrerApi eventMapper,
            ReferrerQueue requestBuilder,
            MetricsReporter serviceBinder,
            ServiceHolder serviceHolder,
            ServicePair serviceConnector,
            EventSenderScheduler jobScheduler,
            VkrAnalyticsConfig configProvider,
            ReferrerConfigHolder config) {
        // Every argument must be non-null. All checks run before any field is set, so a null never
        // leaves a half-built object.
        context.getClass();
        dispatcher.getClass();
        queueStore.getClass();
        eventRepository.getClass();
        eventMapper.getClass();
        requestBuilder.getClass();
        serviceBinder.getClass();
        serviceHolder.getClass();
        serviceConnector.getClass();
        jobScheduler.getClass();
        configProvider.getClass();
        config.getClass();

        this.context = context;
        this.dispatcher = dispatcher;
        this.queueStore = queueStore;
        this.eventRepository = eventRepository;
        this.eventMapper = eventMapper;
        this.requestBuilder = requestBuilder;
        this.serviceBinder = serviceBinder;
        this.serviceHolder = serviceHolder;
        this.serviceConnector = serviceConnector;
        this.jobScheduler = jobScheduler;
        this.configProvider = configProvider;
        this.config = config;
    }
}
