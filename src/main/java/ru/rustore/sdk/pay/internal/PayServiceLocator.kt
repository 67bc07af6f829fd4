/*
 * Builds and holds the payment SDK's object graph for one locator. Each lazy property creates its
 * instance on first read and returns that same instance afterwards, so every consumer in this
 * class shares it. The six public interactors at the top are the outward entry points: reading one
 * builds its repository, which in turn builds flows, APIs, HTTP clients and stores further down.
 * Declaration order has no effect, because objects are built in the order they are first read.
 * Several properties cast the locator to PayServiceLocatorImpl to get the trust manager, auth
 * state holder, device info provider and session storage, so the concrete instance must be that
 * subclass.
 */
package ru.rustore.sdk.pay.internal

import android.content.Context
import android.content.SharedPreferences
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import ru.rustore.sdk.analytics.AnalyticsEventProvider
import ru.rustore.sdk.install.identifier.InstallIdentifierClientProvider
import ru.rustore.sdk.metrics.MetricsClient
import ru.rustore.sdk.pay.ApplicationInteractor
import ru.rustore.sdk.pay.IntentInteractor
import ru.rustore.sdk.pay.ProductInteractor
import ru.rustore.sdk.pay.PurchaseInteractor
import ru.rustore.sdk.pay.R
import ru.rustore.sdk.pay.SubscriptionInteractor
import ru.rustore.sdk.pay.UserInteractor
import ru.rustore.sdk.pay.model.ConsoleApplicationId

/**
 * Service Locator платёжного SDK.
 * Часть зависимостей (trust manager, сессия, сведения об устройстве) предоставляет PayServiceLocatorImpl.
 */
abstract class PayServiceLocator constructor(
    val context: Context,
    val consoleApplicationId: ConsoleApplicationId,
    val options: Map<String, Any?>?
) {
    /**
     * Holds one ApplicationInteractor for the life of the locator. The first read also builds
     * applicationRepository and, through it, paymentConfig, configRepository, eventSource,
     * contextProvider and apiGateway.
     */
    val applicationInteractorProvider: ApplicationInteractor by lazy {
        ApplicationInteractor(
            applicationRepository
        )
    }

    /**
     * The first read builds purchaseRepository, which takes more constructor arguments than any
     * other property here. Creating this interactor is therefore the widest single trigger of
     * object creation in the locator.
     */
    val purchaseInteractorProvider: PurchaseInteractor by lazy {
        PurchaseInteractor(
            purchaseRepository
        )
    }

    /**
     * SubscriptionRepository takes the same six dependencies as applicationRepository. Because
     * those are shared lazies, reading both interactors builds paymentConfig, configRepository and
     * apiGateway only once.
     */
    val subscriptionInteractorProvider: SubscriptionInteractor by lazy {
        SubscriptionInteractor(
            subscriptionRepository
        )
    }

    /**
     * Unlike the other interactors, this one wraps serviceHolder rather than a repository. The
     * chain runs serviceHolder, holderSource, cardInteractor, and then profileFlow and couponFlow.
     */
    val productInteractorProvider: ProductInteractor by lazy {
        ProductInteractor(
            serviceHolder
        )
    }

    /**
     * IntentInteractor reaches linkSource and schemeUrlProvider through intentRepository, so its
     * first read also builds schemeParams from the constructor options.
     */
    val intentInteractorProvider: IntentInteractor by lazy {
        IntentInteractor(
            intentRepository
        )
    }

    /**
     * The chain to userApi needs authStateHolder through the PayServiceLocatorImpl cast. Reading
     * this interactor on any other subclass fails with ClassCastException.
     */
    val userInteractorProvider: UserInteractor by lazy {
        UserInteractor(
            userRepository
        )
    }

    /**
     * paymentConfig, clientHolder and configRepository are declared far below. The lazy delegate
     * resolves these forward references at first read, not at construction of the locator.
     */
    internal val applicationRepository by lazy {
        ApplicationRepository(
            paymentConfig,
            clientHolder,
            configRepository,
            eventSource,
            contextProvider,
            apiGateway
        )
    }

    /**
     * The first read also builds sdkAnalytics, whose chain reaches sessionHub, retrofitBuilder,
     * metricsClient and stateMachineHolder. loginStore needs authStateHolder through the
     * PayServiceLocatorImpl cast.
     */
    internal val purchaseRepository by lazy {
        PurchaseRepository(
            gatewayHolder,
            gatewaySource,
            dependencyPair,
            servicePair,
            loginStore,
            purchaseSource,
            purchaseRecord,
            paymentConfig,
            clientHolder,
            configRepository,
            purchaseSettings,
            eventSource,
            contextProvider,
            sdkAnalytics,
            productState,
            apiGateway,
            schemeUrlProvider,
            trackingConfig
        )
    }

    /**
     * Takes the same arguments as applicationRepository, in the same order. Both repositories
     * share those instances rather than each getting its own.
     */
    internal val subscriptionRepository by lazy {
        SubscriptionRepository(
            paymentConfig,
            clientHolder,
            configRepository,
            eventSource,
            contextProvider,
            apiGateway
        )
    }

    /**
     * The only reader of holderSource in this class, which makes it the single path from
     * productInteractorProvider to cardInteractor.
     */
    internal val serviceHolder by lazy {
        ServiceHolder(
            holderSource
        )
    }

    internal val userRepository by lazy {
        UserRepository(
            userApi
        )
    }

    /**
     * eventSource and contextProvider are the same instances that the application, subscription
     * and purchase repositories receive.
     */
    internal val intentRepository by lazy {
        IntentRepository(
            linkSource,
            schemeUrlProvider,
            eventSource,
            contextProvider
        )
    }

    /**
     * Wraps whatever Context the locator was given. The kind of context, application or activity,
     * is decided by the code that constructs the locator.
     */
    internal val contextProvider by lazy {
        ContextProvider(
            context
        )
    }

    /**
     * Many UI-side helpers share this one instance, including navigationHelper, navigationRouter,
     * cardStatusMapper, themeProvider, linkHandler, errorFormatter and imageLoader.
     */
    internal val fragmentNavigator by lazy {
        FragmentNavigator(
            context
        )
    }

    internal val navigationHelper by lazy {
        NavigationHelper(
            fragmentNavigator
        )
    }

    internal val navigationRouter by lazy {
        NavigationRouter(
            fragmentNavigator
        )
    }

    // Тексты сертификатов из raw-ресурсов, пустые отбрасываются
    internal val certificatePems by lazy {
        // Resources are read in the listed order, and use() closes each stream even if reading
        // throws. reader() decodes the bytes as UTF-8. A missing resource ID throws
        // Resources.NotFoundException, and the lazy then stays unset, so the next read retries the
        // whole list.
        listOf(
            R.raw.ministry_of_digital_root, // Корневой сертификат Минцифры
            R.raw.ministry_of_digital_sub,
            R.raw.ca_globalsign_root, // Корневой сертификат Global Sign
            R.raw.ca_globalsign_intermediate, // Intermediate сертификат Global Sign
            R.raw.harica_dv_tls_rsa,
            R.raw.harica_tls_rsa_root,
            R.raw.mail_ru_infrastructure_root,
            R.raw.vk_ca,
            R.raw.vk_mail_ca
        ).map { resId ->
            context
                .resources
                .openRawResource(resId)
                .use { inputStream ->
                    inputStream.reader().readText()
                }
        }.filter {
            // isNotEmpty checks length only, so a file that holds just whitespace is kept. With
            // the nine IDs above and one empty file, the result holds eight strings in their
            // original order.
            it.isNotEmpty()
        }
    }

    internal val pinningConfig by lazy {
        PinningConfig()
    }

    internal val sessionKeyStore by lazy {
        SessionKeyStore()
    }

    internal val errorMapper by lazy {
        ErrorMapper()
    }

    /**
     * NotificationConfig is created inline, so nothing else in the locator can reach it.
     * cardRepository is the shared instance.
     */
    internal val notificationHelper by lazy {
        NotificationHelper(
            context,
            NotificationConfig(),
            cardRepository
        )
    }

    /**
     * GatewayLogger is built inline around apiGateway. The first read of gatewayManager also
     * builds gatewayFactory, and with it httpClientHolder and the TLS socket factory.
     */
    internal val gatewayManager by lazy {
        GatewayManager(
            gatewayFactory,
            GatewayLogger(
                apiGateway
            )
        )
    }

    /**
     * apiClient and httpClientHolder receive this one socket factory, so both trust exactly the
     * manager supplied by the subclass.
     */
    internal val sslSocketFactory: SSLSocketFactory by lazy {
        // Precondition: this locator must be a PayServiceLocatorImpl, or the cast throws
        // ClassCastException on first read. The value is a single trust manager, despite the
        // plural variable name.
        val trustManagers = (this as PayServiceLocatorImpl).trustManager
        // getInstance throws NoSuchAlgorithmException if no installed provider supports the
        // TLSv1.2 protocol name. In that case the lazy stays unset.
        SSLContext.getInstance("TLSv1.2").apply {
            // Passing null key managers means no client certificate is offered. The one-element
            // array makes the subclass's manager the only trust decision-maker. A null
            // SecureRandom selects the default source of randomness.
            init(null, arrayOf(trustManagers), null)
        }.socketFactory
    }

    internal val sessionConfig by lazy {
        SessionConfig()
    }

    /**
     * couponsHolder leads through couponsRepository, couponsLoader and tokenService to
     * httpClientHolder. Building this holder therefore also sets up the TLS socket factory and
     * opens the PublicCertificatePrefs file through preferencesStore.
     */
    internal val sourcePairHolder by lazy {
        SourcePairHolder(
            couponsHolder,
            sessionConfig
        )
    }

    /**
     * apiClient is the only reader of sessionManager here. Every API object built on apiClient
     * therefore shares this session manager and its policy.
     */
    internal val sessionManager by lazy {
        SessionManager(
            sourcePairHolder,
            sessionPolicy,
            apiGateway
        )
    }

    internal val networkInfoProvider by lazy {
        NetworkInfoProvider(context)
    }

    internal val appVersionProvider by lazy {
        AppVersionProvider(context)
    }

    /**
     * This is a plain Lazy object rather than a delegated property, so readers call .value. The
     * preferences file, named PublicCertificatePrefs, is opened in private mode only when
     * preferencesStore is first built.
     */
    internal val publicCertificatePrefs = lazy {
        context.getSharedPreferences("PublicCertificatePrefs", Context.MODE_PRIVATE)
    }

    /**
     * A new InstallIdentifierClientProvider is created on first read. Only the result of
     * provide(context) is kept, and consoleApi and deeplinkApi share it.
     */
    internal val installIdentifierHolder by lazy {
        InstallIdentifierHolder(
            InstallIdentifierClientProvider()
                .provide(context)
        )
    }

    /**
     * The factory gets its own ClientHelper2 instance rather than the appVersionProvider property
     * below, so the two version sources are separate objects.
     */
    internal val httpClientProvider by lazy {
        HttpClientProvider(
            httpClientFactory = HttpClientFactory(
                loggingDebugModeProvider = ClientHelper(),
                appVersionProvider = ClientHelper2()
            ),
            applicationContext = context
        )
    }

    internal val headersProvider by lazy {
        HttpHeadersProvider()
    }

    internal val requestInterceptor by lazy {
        RequestInterceptor()
    }

    /**
     * purchaseApi, productApi, subscriptionApi, paymentApi, consoleApi, deeplinkApi,
     * purchaseHistoryApi, loyaltyApi, paymentLinkLoader, apiHolder and productTransport all share
     * this one client. Together they share its headers, its session manager and its TLS setup.
     * Both casts run when the client is built.
     */
    internal val apiClient by lazy {
        ApiClient(
            httpConfig,
            (this as PayServiceLocatorImpl).authStateHolder,
            sslSocketFactory,
            networkInfoProvider,
            appVersionProvider,
            sessionManager,
            (this as PayServiceLocatorImpl).deviceInfoProvider,
            headersProvider
        )
    }

    /**
     * Receives the same config, socket factory, network, version, device and header providers as
     * apiClient, but no auth state holder and no session manager. gatewayFactory,
     * secondGatewayFactory, profileApi and tokenService use it.
     */
    internal val httpClientHolder by lazy {
        HttpClientHolder(
            httpConfig,
            sslSocketFactory,
            networkInfoProvider,
            appVersionProvider,
            (this as PayServiceLocatorImpl).deviceInfoProvider,
            headersProvider
        )
    }

    internal val sessionKeyProvider by lazy {
        SessionKeyProvider()
    }

    internal val apiHolder by lazy {
        ApiHolder(
            apiClient
        )
    }

    /**
     * Each factory constructs its own GatewayConfig, so gatewayFactory and secondGatewayFactory
     * never share configuration state, even though their other arguments are identical.
     */
    internal val gatewayFactory by lazy {
        GatewayFactory(
            httpClientHolder,
            GatewayConfig(),
            httpClientProvider,
            context
        )
    }

    /**
     * Only logStore uses this factory, while gatewayManager uses gatewayFactory.
     */
    internal val secondGatewayFactory by lazy {
        SecondGatewayFactory(
            httpClientHolder,
            GatewayConfig(),
            httpClientProvider,
            context
        )
    }

    internal val purchaseApi by lazy {
        PurchaseApi(
            apiClient
        )
    }

    internal val productApi by lazy {
        ProductApi(
            apiClient
        )
    }

    internal val subscriptionApi by lazy {
        SubscriptionApi(
            apiClient
        )
    }

    internal val paymentApi by lazy {
        PaymentApi(
            apiClient
        )
    }

    /**
     * Shares installIdentifierHolder with deeplinkApi, so both read the identifier from the same
     * holder.
     */
    internal val consoleApi by lazy {
        ConsoleApi(
            apiClient,
            installIdentifierHolder
        )
    }

    internal val paymentLinkLoader by lazy {
        PaymentLinkLoader(
            apiClient,
            networkInfoProvider
        )
    }

    internal val deeplinkApi by lazy {
        DeeplinkApi(
            apiClient,
            installIdentifierHolder
        )
    }

    /**
     * Unlike the other API objects, this one takes consoleApplicationId and httpClientHolder
     * rather than apiClient. It gets its own inline DataHolder.
     */
    internal val profileApi by lazy {
        ProfileApi(
            consoleApplicationId,
            httpClientHolder,
            DataHolder()
        )
    }

    /**
     * Takes authStateHolder through the PayServiceLocatorImpl cast. tokenService is its only
     * reader here.
     */
    internal val tokenProvider by lazy {
        TokenProvider(
            (this as PayServiceLocatorImpl).authStateHolder
        )
    }

    /**
     * Pairs httpClientHolder with tokenProvider. couponsLoader is the only consumer in this class.
     */
    internal val tokenService by lazy {
        TokenService(
            httpClientHolder,
            tokenProvider
        )
    }

    internal val purchaseHistoryApi by lazy {
        PurchaseHistoryApi(
            apiClient
        )
    }

    internal val loyaltyApi by lazy {
        LoyaltyApi(
            apiClient
        )
    }

    /**
     * These take no arguments. Each is created once, on first read, and shared by its readers; for
     * example, purchaseMapper and purchaseCache are read only by purchaseFlow.
     */
    internal val productStateSource by lazy { ProductStateSource() }
    internal val packageSource by lazy { PackageSource() }
    internal val paymentFlowSource by lazy { PaymentFlowSource() }
    internal val paymentLinkSource by lazy { PaymentLinkSource() }
    internal val receiptSource by lazy { ReceiptSource() }
    internal val purchaseMapper by lazy { PurchaseMapper() }
    internal val purchaseCache by lazy { PurchaseCache() }
    internal val productResponseMapper by lazy { ProductResponseMapper() }
    internal val subscriptionMapper by lazy { SubscriptionMapper() }
    internal val storageSource by lazy { StorageSource() }

    /**
     * storageSource is read only here, so balanceParser reaches storage solely through this
     * helper.
     */
    internal val storageHelper by lazy {
        StorageHelper(
            storageSource
        )
    }

    internal val balanceMapper by lazy { BalanceMapper() }
    internal val balanceFormatter by lazy { BalanceFormatter() }

    /**
     * One instance is shared by receiptStore and productRepository, so receipt parsing and product
     * loading use the same parser state.
     */
    internal val balanceParser by lazy {
        BalanceParser(
            storageHelper,
            balanceMapper,
            balanceFormatter
        )
    }

    internal val receiptParser by lazy {
        ReceiptParser(
            receiptSource
        )
    }

    /**
     * Combines receiptParser and the shared balanceParser. receiptLoader is its only reader.
     */
    internal val receiptStore by lazy {
        ReceiptStore(
            receiptParser,
            balanceParser
        )
    }

    internal val profileMapper by lazy { ProfileMapper() }
    internal val consoleMapper by lazy { ConsoleMapper() }
    internal val deeplinkSource by lazy { DeeplinkSource() }
    internal val couponsMapper by lazy { CouponsMapper() }
    internal val sessionPolicy by lazy { SessionPolicy() }

    internal val cardStore by lazy {
        CardStore(
            apiGateway
        )
    }

    /**
     * cardStore wraps the same apiGateway that is also passed here directly. notificationHelper is
     * the only reader.
     */
    internal val cardRepository by lazy {
        CardRepository(
            cardStore,
            apiGateway
        )
    }

    internal val qrRepository by lazy {
        QrRepository(
            apiGateway
        )
    }

    internal val paymentResultMapper by lazy { PaymentResultMapper() }
    internal val eventMapper by lazy { EventMapper() }
    internal val productReaderSource by lazy { ProductReaderSource() }
    internal val productMapperSource by lazy { ProductMapperSource() }

    /**
     * options may be null and is passed through unchanged. HttpSource2 in httpConfig receives the
     * same map.
     */
    internal val schemeParams by lazy {
        SchemeParams(
            options
        )
    }

    /**
     * This is distinct from paymentFlow2 and paymentsFlow. It reads only paymentApi and
     * paymentFlowSource, and paymentCoordinator is its reader.
     */
    internal val paymentFlow by lazy {
        PaymentFlow(
            paymentApi,
            paymentFlowSource
        )
    }

    internal val paymentTypeHolder by lazy { PaymentTypeHolder() }

    /**
     * A PurchaseFlow is built from purchaseApi with the mapper and cache declared above.
     * gatewaySource is its only reader.
     */
    internal val purchaseFlow by lazy {
        PurchaseFlow(
            purchaseApi,
            purchaseMapper,
            purchaseCache
        )
    }

    internal val productFlow by lazy {
        ProductFlow(
            productApi,
            productResponseMapper
        )
    }

    internal val subscriptionFlow by lazy {
        SubscriptionFlow(
            subscriptionApi,
            subscriptionMapper
        )
    }

    internal val profileFlow by lazy {
        ProfileFlow(
            profileApi,
            profileMapper
        )
    }

    internal val consoleFlow by lazy {
        ConsoleFlow(
            consoleApi,
            consoleMapper
        )
    }

    internal val paymentLinkFlow by lazy {
        PaymentLinkFlow(
            paymentLinkLoader,
            paymentLinkSource
        )
    }

    internal val deeplinkFlow by lazy {
        // consoleMapper is shared with consoleFlow, so console and deeplink responses go through
        // one mapper instance.
        DeeplinkFlow(
            deeplinkApi,
            consoleMapper,
            deeplinkSource
        )
    }

    internal val purchaseRequestSource by lazy { PurchaseRequestSource() }

    /**
     * Reading .value here is the point where the PublicCertificatePrefs file is actually opened.
     */
    internal val preferencesStore by lazy {
        PreferencesStore(
            publicCertificatePrefs.value
        )
    }

    internal val couponsLoader by lazy {
        CouponsLoader(
            tokenService,
            couponsMapper
        )
    }

    /**
     * apiHolder wraps the shared apiClient, so receipts are fetched over the same client and
     * session as the other API calls.
     */
    internal val receiptLoader by lazy {
        ReceiptLoader(
            apiHolder,
            receiptStore
        )
    }

    /**
     * tariffSource and loyaltyHolder are declared further down. The lazy delegate resolves them
     * when this loader is first built.
     */
    internal val balanceLoader by lazy {
        BalanceLoader(
            tariffSource,
            loyaltyHolder
        )
    }

    internal val cardEventSource by lazy { CardEventSource() }

    internal val tariffStore by lazy {
        TariffStore(
            apiGateway
        )
    }

    /**
     * Takes eight dependencies. Several of them, including couponBridge, loyaltyHolder,
     * tariffStateSource, tariffSource and subscriptionStore, are the same instances that
     * tariffLoader, couponMapper and tariffCoordinator receive.
     */
    internal val tariffFlow by lazy {
        TariffFlow(
            couponBridge,
            loyaltyHolder,
            tariffStateSource,
            tariffSource,
            subscriptionStore,
            tariffStore,
            cardStateSource,
            apiGateway
        )
    }

    internal val tariffLoader by lazy {
        TariffLoader(
            subscriptionStore,
            loyaltyHolder,
            cardStateSource
        )
    }

    /**
     * loyaltyHolder is passed into balanceLoader, tariffFlow, tariffLoader, couponMapper and
     * cardFlowDependencies, so all of them see one instance.
     */
    internal val loyaltyHolder by lazy {
        LoyaltyHolder(
            apiGateway
        )
    }

    internal val tariffSource by lazy { TariffSource() }
    internal val tariffStateSource by lazy { TariffStateSource() }

    internal val subscriptionStore by lazy {
        SubscriptionStore(
            apiGateway
        )
    }

    /**
     * Passed to tariffFlow, couponFlow and couponMapper. This single instance is what connects
     * those three.
     */
    internal val couponBridge by lazy { CouponBridge() }
    internal val couponDataSource by lazy { CouponDataSource() }

    internal val couponFlow by lazy {
        CouponFlow(
            couponBridge,
            couponDataSource
        )
    }

    internal val couponMapper by lazy {
        CouponMapper(
            couponBridge,
            dataSourceHolder,
            loyaltyStore,
            loyaltyHolder
        )
    }

    /**
     * Needs sessionStorage through the PayServiceLocatorImpl cast. purchaseCoordinator and
     * purchaseHandler share this holder.
     */
    internal val sessionHolder by lazy {
        SessionHolder(
            (this as PayServiceLocatorImpl).sessionStorage
        )
    }

    /**
     * subscriptionStore is the same instance that tariffFlow, tariffLoader and tariffCoordinator
     * use.
     */
    internal val loyaltyStore by lazy {
        LoyaltyStore(
            subscriptionStore,
            loyaltyFeatureSource,
            apiGateway
        )
    }

    internal val loyaltyFeatureSource by lazy { LoyaltyFeatureSource() }

    /**
     * Wraps the shared tariffStateSource. couponMapper reads tariff state through it.
     */
    internal val dataSourceHolder by lazy {
        DataSourceHolder(
            tariffStateSource
        )
    }

    internal val cardFlowDependencies by lazy {
        CardFlowDependencies(
            loyaltyHolder,
            apiGateway
        )
    }

    internal val couponsSource by lazy { CouponsSource() }
    internal val cardStateSource by lazy { CardStateSource() }

    internal val cardDataSource by lazy {
        CardDataSource(
            apiGateway
        )
    }

    internal val cardLoaderSource by lazy { CardLoaderSource() }

    internal val cardHolder by lazy {
        CardHolder(
            apiGateway
        )
    }

    /**
     * cardStateSource is shared with tariffFlow and tariffLoader.
     */
    internal val cardLoader by lazy {
        CardLoader(
            cardStateSource,
            cardDataSource,
            cardLoaderSource
        )
    }

    /**
     * One CardService is shared by cardHandler and paymentRepository.
     */
    internal val cardService by lazy {
        CardService(
            cardLoader,
            cardHolder
        )
    }

    internal val cardHandler by lazy {
        CardHandler(
            cardEventSource,
            cardService,
            apiGateway
        )
    }

    internal val paymentSheetConfig by lazy { PaymentSheetConfig() }
    internal val amountFormatter by lazy { AmountFormatter() }
    internal val stringFormatter by lazy { StringFormatter() }

    /**
     * stringProvider is declared further down and is resolved on first read.
     */
    internal val paymentSheet by lazy {
        PaymentSheet(
            stringProvider
        )
    }

    internal val paymentMapperSource by lazy { PaymentMapperSource() }

    /**
     * amountFormatter and stringFormatter are shared; stringFormatter also feeds tariffMapper and
     * stringProvider.
     */
    internal val amountDisplayMapper by lazy {
        AmountDisplayMapper(
            amountFormatter,
            stringFormatter
        )
    }

    internal val tariffMapper by lazy {
        TariffMapper(
            stringFormatter,
            apiGateway
        )
    }

    internal val stringProvider by lazy {
        StringProvider(
            stringFormatter,
            context
        )
    }

    internal val paymentResultHandler by lazy {
        PaymentResultHandler(
            paymentResultMapper
        )
    }

    /**
     * The auth state holder comes from the PayServiceLocatorImpl cast. sdkAnalytics and sessionHub
     * both receive this same interceptor.
     */
    internal val authInterceptor by lazy {
        AuthInterceptor(
            (this as PayServiceLocatorImpl).authStateHolder
        )
    }

    /**
     * userApiSource is declared on the next statement and is resolved lazily. userRepository is
     * the only reader.
     */
    internal val userApi by lazy {
        UserApi(
            (this as PayServiceLocatorImpl).authStateHolder,
            userApiSource
        )
    }

    internal val userApiSource by lazy { UserApiSource() }

    /**
     * Shared by loyaltyFeatureHolder, balanceFeature, purchaseTypeSelector and paymentStateHolder,
     * so all four see the same coordinator state.
     */
    internal val paymentCoordinator by lazy {
        PaymentCoordinator(
            paymentFlow,
            paymentTypeHolder,
            balanceLoader
        )
    }

    /**
     * gatewayHolder, authStore and purchaseRepository all receive this one instance.
     */
    internal val gatewaySource by lazy {
        GatewaySource(
            purchaseFlow,
            tariffFlow
        )
    }

    internal val dependencyPair by lazy {
        DependencyPair(
            productFlow,
            tariffStore
        )
    }

    internal val servicePair by lazy {
        ServicePair(
            subscriptionFlow,
            tariffLoader
        )
    }

    /**
     * PurchaseApiAdapter and its PurchaseAdapterConfig are created inline around the shared
     * purchaseApi. buttonHandler is the only reader.
     */
    internal val tariffCoordinator by lazy {
        TariffCoordinator(
            PurchaseApiAdapter(
                purchaseApi,
                PurchaseAdapterConfig()
            ),
            tariffStateSource,
            tariffSource,
            subscriptionStore,
            apiGateway
        )
    }

    /**
     * Shared by clientStateHolder, purchaseRepository, cardsFlow, paymentFlow2, paymentsFlow,
     * purchaseStartHandler, paymentSession, cardsSession and syncService.
     */
    internal val productState by lazy {
        ProductState(
            productStateSource
        )
    }

    internal val packageHolder by lazy {
        PackageHolder(
            packageSource
        )
    }

    internal val productReader by lazy {
        ProductReader(
            productReaderSource
        )
    }

    internal val productMapper by lazy {
        ProductMapper(
            productMapperSource
        )
    }

    internal val schemeUrlProvider by lazy {
        SchemeUrlProvider(
            schemeParams
        )
    }

    internal val eventSource by lazy {
        EventSource(
            eventMapper
        )
    }

    internal val cardInteractor by lazy {
        CardInteractor(
            profileFlow,
            couponFlow
        )
    }

    /**
     * Injected into every flow and session built from paymentMethodSource below, so they all share
     * one mapper over paymentLinkFlow and cardFlowDependencies.
     */
    internal val paymentStateMapper by lazy {
        PaymentStateMapper(
            paymentLinkFlow,
            cardFlowDependencies
        )
    }

    /**
     * Built from the same arguments as purchaseHandler, except that this one takes consoleFlow
     * where purchaseHandler takes deeplinkFlow. paymentStatusChecker, paymentHelper and
     * purchaseRequestBuilder read it.
     */
    internal val purchaseCoordinator by lazy {
        PurchaseCoordinator(
            consoleFlow,
            purchaseRequestSource,
            purchaseHistorySource,
            couponMapper,
            sessionHolder
        )
    }

    internal val purchaseHistorySource by lazy { PurchaseHistorySource() }

    internal val purchaseStore by lazy {
        PurchaseStore(
            purchaseHistorySource
        )
    }

    /**
     * Shares purchaseRequestSource, purchaseHistorySource, couponMapper and sessionHolder with
     * purchaseCoordinator. purchaseSource and purchaseRecord both wrap it.
     */
    internal val purchaseHandler by lazy {
        PurchaseHandler(
            deeplinkFlow,
            purchaseRequestSource,
            purchaseHistorySource,
            couponMapper,
            sessionHolder
        )
    }

    internal val couponsRepository by lazy {
        CouponsRepository(
            couponsLoader,
            preferencesStore,
            couponsSource
        )
    }

    internal val paymentRepositorySource by lazy { PaymentRepositorySource() }

    internal val productTransport by lazy {
        ProductTransport(
            apiClient
        )
    }

    internal val productRepository by lazy {
        ProductRepository(
            productTransport,
            balanceParser
        )
    }

    /**
     * Read by paymentTransport, paymentProcessor, configRepository and sessionHub, so all of them
     * use one repository over the shared cardService.
     */
    internal val paymentRepository by lazy {
        PaymentRepository(
            paymentRepositorySource,
            productRepository,
            cardService
        )
    }

    internal val sourcePair by lazy {
        SourcePair(
            receiptLoader,
            cardHandler
        )
    }

    internal val paymentSettingsSource by lazy { PaymentSettingsSource() }
    internal val paymentOptionsSource by lazy { PaymentOptionsSource() }

    internal val loyaltyFeatureHolder by lazy {
        LoyaltyFeatureHolder(
            paymentCoordinator
        )
    }

    /**
     * The class constructed is ConfigHolder3. paymentsStateHolder and sessionHub both receive this
     * instance.
     */
    internal val configHolder by lazy {
        ConfigHolder3(
            paymentResultHandler
        )
    }

    internal val balanceFeature by lazy {
        BalanceFeature(
            paymentCoordinator
        )
    }

    internal val clientHolder by lazy {
        ClientHolder(
            packageHolder
        )
    }

    internal val clientStateHolder by lazy {
        ClientStateHolder(
            packageHolder,
            productState
        )
    }

    internal val gatewayHolder by lazy {
        GatewayHolder(
            gatewaySource
        )
    }

    internal val buttonHandler by lazy {
        ButtonHandler(
            buttonSource,
            tariffCoordinator,
            paymentResultHandler
        )
    }

    /**
     * Built from the shared paymentResultHandler. The application, subscription and purchase
     * repositories all receive it.
     */
    internal val paymentConfig by lazy {
        PaymentConfig(
            paymentResultHandler
        )
    }

    internal val cardStatusMapper by lazy {
        CardStatusMapper(
            fragmentNavigator
        )
    }

    internal val cardStateStore by lazy {
        CardStateStore(
            fragmentNavigator
        )
    }

    internal val purchaseTypeSelector by lazy {
        PurchaseTypeSelector(
            paymentCoordinator
        )
    }

    internal val paymentStatusChecker by lazy {
        PaymentStatusChecker(
            purchaseCoordinator
        )
    }

    internal val paymentStateHolder by lazy {
        PaymentStateHolder(
            paymentCoordinator
        )
    }

    internal val paymentHelper by lazy {
        PaymentHelper(
            purchaseCoordinator
        )
    }

    internal val themeProvider by lazy {
        ThemeProvider(
            fragmentNavigator
        )
    }

    internal val holderSource by lazy {
        HolderSource(
            cardInteractor
        )
    }

    /**
     * cardsFlow, paymentFlow2 and paymentsFlow take the same seven arguments in the same order.
     * They are still three separate objects of three classes, and they share only their arguments.
     */
    internal val cardsFlow by lazy {
        CardsFlow(
            paymentMethodSource,
            productMapper,
            apiGateway,
            paymentStateMapper,
            productState,
            eventSource,
            productReader
        )
    }

    internal val paymentFlow2 by lazy {
        PaymentFlow2(
            paymentMethodSource,
            productMapper,
            apiGateway,
            paymentStateMapper,
            productState,
            eventSource,
            productReader
        )
    }

    internal val purchaseRequestBuilder by lazy {
        PurchaseRequestBuilder(
            purchaseCoordinator
        )
    }

    internal val couponsHolder by lazy {
        CouponsHolder(
            couponsRepository
        )
    }

    /**
     * Needs authStateHolder through the PayServiceLocatorImpl cast. Only purchaseRepository reads
     * it.
     */
    internal val loginStore by lazy {
        LoginStore(
            (this as PayServiceLocatorImpl).authStateHolder
        )
    }

    internal val purchaseSource by lazy {
        PurchaseSource(
            purchaseHandler,
            apiGateway
        )
    }

    internal val purchaseRecord by lazy {
        PurchaseRecord(
            purchaseHandler,
            apiGateway
        )
    }

    internal val authStore by lazy {
        AuthStore(
            gatewaySource
        )
    }

    /**
     * packageCheckerHolder is declared further down. Building this processor also builds
     * PackageInstallChecker with the locator's context.
     */
    internal val paymentProcessor by lazy {
        PaymentProcessor(
            sourcePair,
            paymentRepository,
            paymentSettingsSource,
            paymentOptionsSource,
            packageCheckerHolder,
            eventSource
        )
    }

    internal val paymentTransport by lazy {
        PaymentTransport(
            paymentRepository
        )
    }

    /**
     * RetrofitFactory is created inline from context. sessionHub and metricsLogger share the
     * resulting builder.
     */
    internal val retrofitBuilder by lazy {
        RetrofitBuilder(
            RetrofitFactory(
                context
            )
        )
    }

    /**
     * The three sources are created inline. Only HttpSource2 sees the constructor options, which
     * may be null.
     */
    internal val httpConfig by lazy {
        HttpConfig(
            HttpSource(),
            HttpSource2(
                options
            ),
            HttpSource3()
        )
    }

    /**
     * appHealth, logCollector, metricsReporter, eventLogger, analyticsSender, securityChecker,
     * securityStore, sessionRepository, eventProcessor, tokenSource and apiSettings all take the
     * same sessionHub and settingsSource pair.
     */
    internal val appHealth by lazy {
        AppHealth(
            sessionHub,
            settingsSource
        )
    }

    internal val logCollector by lazy {
        LogCollector(
            sessionHub,
            settingsSource
        )
    }

    internal val metricsReporter by lazy {
        MetricsReporter(
            sessionHub,
            settingsSource
        )
    }

    internal val eventLogger by lazy {
        EventLogger(
            sessionHub,
            settingsSource
        )
    }

    internal val analyticsHub by lazy {
        AnalyticsHub(
            sessionHub,
            settingsSource,
            linkSource
        )
    }

    internal val analyticsSender by lazy {
        AnalyticsSender(
            sessionHub,
            settingsSource
        )
    }

    /**
     * This is the one reader of availabilityReader besides sessionHub. It also pulls in
     * authInterceptor.
     */
    internal val sdkAnalytics by lazy {
        SdkAnalytics(
            sessionHub,
            availabilityReader,
            settingsSource,
            authInterceptor,
            context
        )
    }

    internal val analyticsConfig by lazy { AnalyticsConfig() }
    internal val analyticsFilter by lazy { AnalyticsFilter() }
    internal val remoteConfigSource by lazy { RemoteConfigSource() }

    /**
     * remoteConfigSource is shared with sessionHub, and the payment sources are shared with
     * paymentProcessor.
     */
    internal val configRepository by lazy {
        ConfigRepository(
            remoteConfigSource,
            paymentRepository,
            paymentSettingsSource,
            paymentOptionsSource
        )
    }

    internal val sessionStateHolder by lazy {
        SessionStateHolder(
            (this as PayServiceLocatorImpl).authStateHolder
        )
    }

    internal val availabilityReader by lazy {
        AvailabilityReader(
            sessionStateHolder
        )
    }

    /**
     * Each handler in this chain wraps the previous one: PaymentEventSender wraps
     * PaymentEventHandler, which wraps PurchaseEventHandler. Their PaymentEventSource and
     * PaymentSource are inline instances.
     */
    internal val purchaseEventHandler by lazy {
        PurchaseEventHandler(
            purchaseHistoryApi,
            PaymentEventSource()
        )
    }

    internal val paymentEventHandler by lazy {
        PaymentEventHandler(
            purchaseEventHandler,
            PaymentSource()
        )
    }

    internal val paymentEventSender by lazy {
        PaymentEventSender(
            paymentEventHandler
        )
    }

    internal val linkHandler by lazy {
        LinkHandler(
            fragmentNavigator
        )
    }

    internal val packageCheckerHolder by lazy {
        PackageCheckerHolder(
            PackageInstallChecker(context)
        )
    }

    internal val packageInstallState by lazy {
        PackageInstallState(
            packageCheckerHolder
        )
    }

    /**
     * Takes the same five arguments, in the same order, as paymentSession.
     */
    internal val purchaseStartHandler by lazy {
        PurchaseStartHandler(
            paymentStateMapper,
            schemeUrlProvider,
            paymentMethodSource,
            productState,
            apiGateway
        )
    }

    internal val buttonSource by lazy { ButtonSource() }

    internal val errorFormatter by lazy {
        ErrorFormatter(
            fragmentNavigator
        )
    }

    internal val linkSource by lazy { LinkSource() }
    internal val paymentMethodSource by lazy { PaymentMethodSource() }
    internal val stateMachineSource by lazy { StateMachineSource() }

    /**
     * Needs authStateHolder through the PayServiceLocatorImpl cast. stateMachineHolder, and
     * through it sessionHub, use this machine.
     */
    internal val stateMachine by lazy {
        StateMachine(
            (this as PayServiceLocatorImpl).authStateHolder
        )
    }

    internal val stateMachineHolder by lazy {
        StateMachineHolder(
            stateMachine,
            stateMachineSource
        )
    }

    internal val linkUpdater by lazy {
        LinkUpdater(
            linkSource
        )
    }

    internal val linkFactory by lazy {
        LinkFactory(
            linkSource
        )
    }

    internal val resultUrlResolver by lazy {
        ResultUrlResolver(
            (this as PayServiceLocatorImpl).authStateHolder
        )
    }

    internal val resultUrlConfig by lazy { ResultUrlConfig() }
    internal val paymentsSource by lazy { PaymentsSource() }

    /**
     * paymentsService and paymentsCoordinator share paymentTransport, paymentsSource and
     * metricsReporter. Only the service also receives paymentMapperSource.
     */
    internal val paymentsService by lazy {
        PaymentsService(
            paymentTransport,
            paymentsSource,
            paymentMapperSource,
            metricsReporter
        )
    }

    internal val paymentsCoordinator by lazy {
        PaymentsCoordinator(
            paymentTransport,
            paymentsSource,
            metricsReporter
        )
    }

    /**
     * paymentsFlow is declared further down. The lazy delegate resolves it when this handler is
     * first built.
     */
    internal val paymentsHandler by lazy {
        PaymentsHandler(
            cardsFlow,
            paymentsFlow,
            purchaseTypeSelector,
            paymentStatusChecker,
            linkUpdater,
            purchaseRequestBuilder,
            navigationHelper,
            metricsReporter,
            apiGateway
        )
    }

    internal val securityChecker by lazy {
        SecurityChecker(
            sessionHub,
            settingsSource
        )
    }

    internal val securityStore by lazy {
        SecurityStore(
            sessionHub,
            settingsSource
        )
    }

    internal val bankCardFormatter by lazy {
        BankCardFormatter(
            fragmentNavigator
        )
    }

    /**
     * AnalyticsEventProvider is passed as an object reference rather than constructed.
     * AppContextHolder is created inline around context.
     */
    internal val settingsSource by lazy {
        SettingsSource(
            AnalyticsEventProvider,
            AppContextHolder(
                context
            ),
            metricsClient,
            context
        )
    }

    internal val metricsLogger by lazy {
        MetricsLogger(
            retrofitBuilder,
            sessionHub,
            metricsClient,
            context
        )
    }

    /**
     * Obtained through MetricsClient.getInstance with the locator's context rather than
     * constructed here. settingsSource and metricsLogger share it.
     */
    internal val metricsClient by lazy {
        MetricsClient.getInstance(
            context
        )
    }

    internal val paymentsStateHolder by lazy {
        PaymentsStateHolder(
            productReader,
            productMapper,
            paymentMethodSource,
            configHolder,
            balanceFeature,
            purchaseRequestBuilder,
            authStore,
            cardStatusMapper,
            logCollector,
            analyticsConfig,
            apiGateway
        )
    }

    internal val purchaseSettings by lazy { PurchaseSettings() }

    internal val cardsProvider by lazy {
        CardsProvider(
            fragmentNavigator
        )
    }

    internal val sessionRepository by lazy {
        SessionRepository(
            sessionHub,
            settingsSource
        )
    }

    internal val userStateHolder by lazy {
        UserStateHolder(
            fragmentNavigator
        )
    }

    internal val eventProcessor by lazy {
        EventProcessor(
            sessionHub,
            settingsSource
        )
    }

    /**
     * LoyaltyAdapter is created inline around the shared loyaltyApi.
     */
    internal val loyaltyService by lazy {
        LoyaltyService(
            LoyaltyAdapter(
                loyaltyApi
            )
        )
    }

    internal val loyaltyConfig by lazy { LoyaltyConfig() }

    internal val uiHelper by lazy {
        UiHelper(
            fragmentNavigator
        )
    }

    internal val paymentSession by lazy {
        PaymentSession(
            paymentStateMapper,
            schemeUrlProvider,
            paymentMethodSource,
            productState,
            apiGateway
        )
    }

    /**
     * Built from the locator's context. apiGateway is its only reader in this class.
     */
    internal val networkClient by lazy {
        va.c_2(
            context
        )
    }

    /**
     * Many properties depend on this gateway, so its first read, together with networkClient,
     * usually happens early in almost any chain.
     */
    internal val apiGateway by lazy {
        ApiGatewayPool(
            wa.a_2(
                networkClient
            )
        )
    }

    internal val jsonParser by lazy {
        JsonParser(
            fragmentNavigator
        )
    }

    internal val tokenSource by lazy {
        TokenSource(
            sessionHub,
            settingsSource
        )
    }

    internal val contextHolder by lazy {
        ContextHolder(
            context
        )
    }

    internal val httpClientWrapper by lazy {
        HttpClientWrapper(
            httpClientProvider
        )
    }

    internal val requestFactory by lazy {
        RequestFactory(
            httpClientWrapper,
            contextHolder,
            eventSource,
            networkInfoProvider
        )
    }

    internal val eventTracker by lazy {
        EventTracker(
            eventSource
        )
    }

    /**
     * Takes nine dependencies. Because the analytics, metrics and security components all take
     * sessionHub, reading any of them builds paymentRepository, retrofitBuilder and
     * stateMachineHolder.
     */
    internal val sessionHub by lazy {
        SessionHub(
            httpConfig,
            remoteConfigSource,
            authInterceptor,
            availabilityReader,
            configHolder,
            retrofitBuilder,
            paymentRepository,
            stateMachineHolder,
            context
        )
    }

    internal val clipboardHelper by lazy {
        ClipboardHelper(
            fragmentNavigator
        )
    }

    internal val paymentsFlow by lazy {
        PaymentsFlow(
            paymentMethodSource,
            productMapper,
            apiGateway,
            paymentStateMapper,
            productState,
            eventSource,
            productReader
        )
    }

    internal val apiSettings by lazy {
        ApiSettings(
            sessionHub,
            settingsSource
        )
    }

    internal val trackingConfig by lazy { TrackingConfig() }

    internal val deeplinkHelper by lazy {
        DeeplinkHelper(
            fragmentNavigator
        )
    }

    internal val cardsSession by lazy {
        CardsSession(
            paymentStateMapper,
            paymentMethodSource,
            productState,
            apiGateway
        )
    }

    internal val imageLoader by lazy {
        ImageLoader(
            fragmentNavigator
        )
    }

    /**
     * Takes the secondGatewayFactory, and a LogSource created inline around apiGateway.
     */
    internal val logStore by lazy {
        LogStore(
            secondGatewayFactory,
            LogSource(
                apiGateway
            )
        )
    }

    /**
     * Like publicCertificatePrefs, this is kept as a Lazy object. The SecureLocalUserId file is
     * opened in private mode only when secureLocalUserStore reads .value.
     */
    internal val secureLocalUserPrefs: Lazy<SharedPreferences> = lazy {
        context.getSharedPreferences(
            "SecureLocalUserId",
            Context.MODE_PRIVATE
        )
    }

    internal val secureLocalUserStore by lazy {
        SecureLocalUserStore(
            secureLocalUserPrefs.value
        )
    }

    /**
     * Reading this builds logStore, and with it secondGatewayFactory and the TLS socket factory.
     * It also opens the SecureLocalUserId preferences.
     */
    private val secureSessionStore by lazy {
        SecureSessionStore(
            logStore,
            sessionKeyStore,
            secureLocalUserStore,
            sessionKeyProvider
        )
    }

    private val updateChecker by lazy {
        UpdateChecker(fragmentNavigator)
    }

    /**
     * Takes the same four arguments, in the same order, as cardsSession.
     */
    private val syncService by lazy {
        SyncService(
            paymentStateMapper,
            paymentMethodSource,
            productState,
            apiGateway
        )
    }
}
