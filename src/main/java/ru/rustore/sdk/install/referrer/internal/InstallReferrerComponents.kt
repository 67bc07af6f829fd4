package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.content.SharedPreferences
import ru.rustore.sdk.metrics.MetricsClient
import scheduling.Dispatcher
import scheduling.Scheduler

/**
 * Every dependency is lazy, so it is built once, on first use. The private constructor means
 * getInstance is the only way in.
 */
internal class InstallReferrerComponents private constructor(
    private val context: Context
) {
    private val networkClient by lazy {
        ServiceHolder(
            ReferrerDependencies(
                context = context,
                scheduler = Scheduler()
            )
        )
    }

    private val eventState by lazy {
        ReferrerTimer()
    }

    private val sessionMonitor by lazy {
        SessionMonitor()
    }

    /**
     * Reading the other lazies here builds each of them, together with their own dependencies.
     */
    private val referrerService by lazy {
        ReferrerComponents(
            context = context,
            scheduler = Dispatcher(),
            eventQueue = ReferrerResult(),
            metricsProvider = EventRepositoryHolder(sha256Hasher),
            eventRepository = referrerRepository,
            fsaEventSender = ReferrerQueue(context),
            metricsClient = metricsTracker,
            httpClient = networkClient,
            eventStorage = vkrEventRepository,
            networkMonitor = EventSenderScheduler(context),
            eventGenerator = vkrProxy,
            dataValidator = referrerCache
        )
    }

    private val fsaPreferences by lazy {
        // The FSA and VKR stores use separate private preference files. Renaming either file makes
        // entries already stored under the old name unreachable.
        context.getSharedPreferences("install_referrer_fsa_sp", Context.MODE_PRIVATE)
    }

    private val fsaStorage by lazy {
        FsaEventQueue(fsaPreferences, EventParser())
    }

    private val vkrPreferences by lazy {
        context.getSharedPreferences("ru.rustore.sdk.install.referrer.vkr_proxy_events", Context.MODE_PRIVATE)
    }

    private val vkrJsonSerializer by lazy {
        VkrJsonSerializer()
    }

    private val vkrEventStorage by lazy {
        VkrEventStorage(vkrPreferences, vkrJsonSerializer)
    }

    private val vkrEventFormatter by lazy {
        ReferrerUtils()
    }

    private val vkrConnectionFactory by lazy {
        HttpUtils()
    }

    private val vkrEventSender by lazy {
        ReferrerCallback(
            eventSender = VkrEventSender(
                formatter = vkrEventFormatter,
                serializer = vkrJsonSerializer,
                connectionFactory = vkrConnectionFactory
            )
        )
    }

    private val referrerApi by lazy {
        HttpClientHolder(
            client = FsaHttpClient(
                requestBuilder = RequestBodyBuilder()
            )
        )
    }

    private val vkrEventRepository by lazy {
        ServicePair(
            eventStorage = vkrEventStorage,
            eventSender = vkrEventSender
        )
    }

    private val vkrProxy by lazy {
        VkrAnalyticsConfig(context)
    }

    private val referrerRepository by lazy {
        ReferrerApi(
            eventQueue = fsaStorage,
            client = referrerApi,
            config = ReferrerConfig(
                context = context,
                dataValidator = referrerCache
            )
        )
    }

    private val referrerCache by lazy {
        ReferrerConfigHolder()
    }

    /**
     * The metrics provider and the metrics tracker share this one hasher.
     */
    private val sha256Hasher by lazy {
        Sha256Hasher()
    }

    private val metricsTracker by lazy {
        MetricsReporter(
            context = context,
            client = MetricsClient.getInstance(context),
            hasher = sha256Hasher
        )
    }

    companion object {
        @Volatile
        private var instance: InstallReferrerComponents? = null

        /**
         * The whole body is synchronized, so only the first call builds the instance. The context
         * from that first call is kept, and contexts from later calls are ignored.
         */
        fun getInstance(context: Context): InstallReferrerComponents =
            synchronized(this) {
                instance ?: InstallReferrerComponents(
                    context = context
                ).also {
                    // The instance is stored before the metric is sent. The SDK info metric goes
                    // out only when the instance is created, so once per process.
                    instance = it
                    it.metricsTracker.apply {
                        val params = buildMap { addDefaultParams(this) }
                        sendMetric("SDKInfoNewImplementationTemporary", params)
                    }
                }
            }
    }
}
