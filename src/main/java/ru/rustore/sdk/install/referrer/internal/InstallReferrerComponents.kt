/*
 * Builds and holds, for as long as the process lives, the graph of objects the install referrer
 * SDK runs on, each created lazily on first access and then reused. referrerService is the root
 * that pulls in most of the others: the FSA request API with its SharedPreferences queue and HTTP
 * client, the VKR event storage and sender, the metrics reporter and the scheduling helpers.
 * Several instances are shared: sha256Hasher feeds both HasherHolder and metricsTracker,
 * referrerCache backs both ReferrerConfig and referrerService, and one VkrJsonSerializer serves
 * both the VKR storage and sender. getInstance is the only way to obtain the container.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.content.SharedPreferences
import ru.rustore.sdk.install.referrer.BuildConfig
import ru.rustore.sdk.metrics.MetricsClient

internal class InstallReferrerComponents private constructor(
    private val context: Context
) {
    /**
     * ServiceHolder wraps ReferrerDependencies, which gets its own new ReferrerScheduler instance.
     */
    val serviceHolder by lazy {
        ServiceHolder(
            ReferrerDependencies(
                context,
                ReferrerScheduler()
            )
        )
    }

    val eventState by lazy {
        ReferrerTimer()
    }

    val sessionMonitor by lazy {
        ReferrerLogger()
    }

    /**
     * Kotlin lazy is synchronized by default, so concurrent first access still builds one
     * ReferrerComponents, and that access forces every lazy property it references.
     */
    val referrerService by lazy {
        ReferrerComponents(
            context,
            ReferrerPayloadParser(),
            ReferrerResult(),
            HasherHolder(sha256Hasher),
            referrerApi,
            FsaEventSenderScheduler(context),
            metricsTracker,
            serviceHolder,
            vkrEventRepository,
            EventSenderScheduler(context),
            vkrProxy,
            referrerCache
        )
    }

    /**
     * This private preferences file holds the FSA event queue, which is read back through
     * EventParser.
     */
    private val fsaPreferences by lazy {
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
        HttpUtils
    }

    private val vkrEventSender by lazy {
        ReferrerCallback(
            sender = VkrEventSender(
                formatter = vkrEventFormatter,
                serializer = vkrJsonSerializer,
                connectionFactory = vkrConnectionFactory,
                backendUrl = context.serverAddress(VKR_BACKEND_URL_KEY, BuildConfig.VKR_BACKEND_URL)
            )
        )
    }

    private val httpClientHolder by lazy {
        HttpClientHolder(
            FsaHttpClient(
                RequestBodyBuilder(),
                context.serverAddress(FSA_URL_KEY, FsaHttpClient.DEFAULT_URL)
            )
        )
    }

    val vkrEventRepository by lazy {
        ServicePair(
            vkrEventStorage,
            vkrEventSender
        )
    }

    private val vkrProxy by lazy {
        VkrAnalyticsConfig(context)
    }

    val referrerApi by lazy {
        ReferrerApi(
            queue = fsaStorage,
            client = httpClientHolder,
            config = ReferrerConfig(
                context,
                referrerCache
            )
        )
    }

    private val referrerCache by lazy {
        ReferrerConfigHolder()
    }

    private val sha256Hasher by lazy {
        Sha256Hasher()
    }

    val metricsTracker by lazy {
        MetricsReporter(
            context = context,
            metricsClient = MetricsClient.getInstance(context),
            phoneHasher = sha256Hasher
        )
    }

    companion object {
        @Volatile
        private var instance: InstallReferrerComponents? = null

        /**
         * Creation happens under the companion lock, and only the first caller's context is kept.
         * Later calls return the same instance, whatever context they pass.
         */
        fun getInstance(context: Context): InstallReferrerComponents =
            synchronized(this) {
                instance ?: InstallReferrerComponents(
                    context = context
                ).also {
                    // instance is set only on creation and before the metric is sent, so
                    // SDKInfoNewImplementationTemporary goes out once per instance.
                    instance = it
                    it.metricsTracker.apply {
                        val params = buildMap { addDefaultParams(this) }
                        sendMetric("SDKInfoNewImplementationTemporary", params)
                    }
                }
            }
    }
}
