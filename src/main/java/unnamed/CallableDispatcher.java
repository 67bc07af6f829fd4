/*
 * Runs one of many unrelated no-argument jobs on a single stored receiver, picked by a case number
 * fixed at construction. Each case casts the receiver to the type it expects. It then either
 * performs a side effect and returns the shared unit value, or builds and returns a value such as
 * a protobuf-style message, a merged ad configuration or a list of discovered modules. Several
 * cases read the application context from a static holder and return null or an empty result when
 * it has not been set. Any throwable escaping a case is rethrown unchanged through rethrow, so
 * checked exceptions leave invoke without being wrapped.
 */
package unnamed;

import android.adservices.measurement.MeasurementManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.BaseBundle;
import android.os.Build;

import androidx.activity.ComponentActivity;

import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.unity3d.ads.AdExpiredListener;
import com.unity3d.ads.BannerAd;
import com.unity3d.ads.IUnityAdsTokenListener;
import com.unity3d.ads.InterstitialAd;
import com.unity3d.ads.RewardedAd;
import com.unity3d.ads.RewardedOffersAd;
import com.unity3d.ads.UnityAdsError;
import com.unity3d.ads.UnityAdsInitModuleListener;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Nothing checks that the case number and the receiver's type match; a mismatch only shows up as a
 * ClassCastException at the cast in the selected case.
 */
public final class CallableDispatcher implements NoArgFunction {
    /**
     * Case selector read by invoke: values 0 to 27 pick a case, and any other value runs the
     * default branch.
     */
    public final int caseId;
    /**
     * The single object every case works on; case 12 expects an Object array, the default branch a
     * ContentSource, and the rest the types cast to in their cases.
     */
    public final Object receiver;

    public CallableDispatcher(int caseId, Object receiver) {
        this.caseId = caseId;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        try {
            // Used only by the ANR trace case and the banner case for their failure messages.
            LogCategory logger = LogCategory.INTERNAL;
            UnitValue unit = UnitValue.INSTANCE;
            // Starts as null so that cases which find nothing return null by reaching their return
            // unchanged.
            Object result = null;
            switch (this.caseId) {
                // Runs the wrapped function for its side effect and discards whatever it returned,
                // giving unit instead.
                case 0: {
                    ((NoArgFunction) receiver).invoke();
                    return unit;
                }
                case 1: {
                    SdkLogger versionLogger = ((VersionProvider) receiver).logger;
                    try {
                        // Lets the ClassNotFoundException handler below compile.
                        if (false) {
                            throw (ClassNotFoundException) null;
                        }
                        // A null or blank version string leaves result null, so callers get null
                        // both when the SDK is missing and when it reports no usable version.
                        String sdkVersion = IronSourceAdQuality.getSDKVersion();
                        if (sdkVersion != null && !StringExtensions.isBlank(sdkVersion)) {
                            result = sdkVersion;
                        }
                    } catch (NoClassDefFoundError e) {
                        if (versionLogger.isLoggable(3)) {
                            versionLogger.debug("Ad Quality SDK not available: " + e.getMessage());
                        }
                    } catch (ClassNotFoundException e) {
                        if (versionLogger.isLoggable(3)) {
                            versionLogger.debug("Ad Quality SDK not available: " + e.getMessage());
                        }
                    } catch (NoSuchMethodError e) {
                        if (versionLogger.isLoggable(3)) {
                            versionLogger.debug("Ad Quality SDK not available: " + e.getMessage());
                        }
                    } catch (Throwable th) {
                        versionLogger.error("Failed to get Ad Quality version", th);
                    }
                    return result;
                }
                case 2: {
                    ((MeasurementManagerProxy) receiver).contextProvider.getClass();
                    // Reads the shared static application context; when it is null this case
                    // returns null without touching the platform.
                    Context context = AppContextHolder.applicationContext;
                    if (context != null) {
                        int platformLevel = PlatformCompat.level;
                        // The MeasurementManager is requested only on API 33 or newer and when
                        // AdServicesExtensions.version() reports at least 4; otherwise the result
                        // stays null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && AdServicesExtensions.version() >= 4) {
                            result = (MeasurementManager) context.getSystemService(MeasurementManager.class);
                        }
                    }
                    return result;
                }
                case 3: {
                    ((DeferredTask) receiver).run();
                    return unit;
                }
                case 4: {
                    AdSession session = (AdSession) receiver;
                    Object lookup;
                    try {
                        AdRepository repository = session.adRepository;
                        // A malformed session id makes UUID.fromString throw; that, like any
                        // failure in the lookup, is captured as a FailureResult and turned into a
                        // null return rather than propagated.
                        UUID uuid = UUID.fromString(session.sessionId);
                        lookup = repository.findAd(ByteStringConverter.fromUuid(uuid));
                    } catch (Throwable th) {
                        lookup = new FailureResult(th);
                    }
                    return (AdObject) (!(lookup instanceof FailureResult) ? lookup : null);
                }
                case 5: {
                    FeatureListProvider provider = (FeatureListProvider) receiver;
                    MessageBuilder builder = FeatureListMessage.newBuilder();
                    ((FeatureListMessage) builder.instance).getEntriesList();
                    // Every source's entries are gathered in source order, then a LinkedHashSet
                    // drops duplicates while keeping first-seen order; sources giving [a, b] and
                    // [b, c] produce [a, b, c].
                    Iterable sources = provider.sources;
                    ArrayList collected = new ArrayList<>();
                    for (FeatureSource source : (Iterable<FeatureSource>) sources) {
                        CollectionAdditions.addAll(source.invoke(), collected);
                    }
                    List distinct = IterableConversions.toList(new LinkedHashSet<>(collected));
                    // prepareForWrite is called before every change to builder.instance, the
                    // pattern each mutation in this case and the next follows.
                    builder.prepareForWrite();
                    FeatureListMessage.addAllEntries((FeatureListMessage) builder.instance, distinct);
                    return (FeatureListMessage) builder.build();
                }
                case 6: {
                    ClientInfoProvider provider = (ClientInfoProvider) receiver;
                    MessageBuilder builder = ClientInfoMessage.newBuilder();
                    // Platform, version name, version code and the mediation fields are set by
                    // static setters that take only the message, so their values are decided
                    // inside ClientInfoMessage.
                    builder.prepareForWrite();
                    ClientInfoMessage.setPlatform((ClientInfoMessage) builder.instance);
                    builder.prepareForWrite();
                    ClientInfoMessage.setSdkVersionName((ClientInfoMessage) builder.instance);
                    builder.prepareForWrite();
                    ClientInfoMessage.setSdkVersionCode((ClientInfoMessage) builder.instance);
                    provider.mediationInfo.getClass();
                    builder.prepareForWrite();
                    ClientInfoMessage.setMediationProvider((ClientInfoMessage) builder.instance);
                    builder.prepareForWrite();
                    ClientInfoMessage.setMediationVersion((ClientInfoMessage) builder.instance);
                    // The game engine field is "Unity" when EngineDetector.isUnity is set and an
                    // empty string otherwise.
                    String engine = EngineDetector.isUnity ? "Unity" : "";
                    builder.prepareForWrite();
                    ClientInfoMessage.setGameEngine((ClientInfoMessage) builder.instance, engine);
                    provider.analyticsDetector.getClass();
                    Object firebaseClass;
                    // Firebase Analytics is detected by loading its class by name; any throwable
                    // from the lookup, such as the class being absent, records firebaseAvailable
                    // as false.
                    try {
                        firebaseClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                    } catch (Throwable th) {
                        firebaseClass = new FailureResult(th);
                    }
                    boolean firebaseAvailable = !(firebaseClass instanceof FailureResult);
                    builder.prepareForWrite();
                    ClientInfoMessage.setFirebaseAvailable((ClientInfoMessage) builder.instance, firebaseAvailable);
                    // The installer comes from a lazily computed value; when it is null the
                    // installer field is left unset rather than set to null.
                    String installer = (String) provider.installerInfo.lazyValue.getValue();
                    if (installer != null) {
                        builder.prepareForWrite();
                        ClientInfoMessage.setInstaller((ClientInfoMessage) builder.instance, installer);
                    }
                    return (ClientInfoMessage) builder.build();
                }
                case 7: {
                    InitModuleLoader loader = (InitModuleLoader) receiver;
                    SdkLogger moduleLogger = loader.logger;
                    // Discovery is bracketed by a started event and a completed event carrying the
                    // elapsed milliseconds and the number of modules found.
                    long startMark = TimeSource.markNow();
                    DiagnosticEvents.send(loader.diagnostics, DiagnosticEventType.DIAGNOSTIC_EVENT_TYPE_NATIVE_MODULE_DISCOVERY_STARTED, null, null, null, null, null, null, null, 254);
                    ArrayList modules = new ArrayList<>();
                    try {
                        // ServiceLoader finds UnityAdsInitModuleListener implementations through
                        // loader.classLoader. A provider that fails to instantiate is logged and
                        // skipped so the others are still tried, while a failure of the iteration
                        // itself ends discovery with whatever was already collected.
                        Iterator iterator = ServiceLoader.load(UnityAdsInitModuleListener.class, loader.classLoader).iterator();
                        while (iterator.hasNext()) {
                            try {
                                Object module = iterator.next();
                                modules.add(module);
                            } catch (Throwable th) {
                                moduleLogger.error("Failed to load an init module listener", th);
                            }
                        }
                    } catch (Throwable th) {
                        moduleLogger.error("Init module listener discovery failed", th);
                    }
                    DiagnosticEventSender diagnostics = loader.diagnostics;
                    Double elapsedMillis = DurationConversions.toMillis(TimeMarks.elapsedNow(startMark));
                    Map tags = Collections.singletonMap("module_count", modules.size());
                    DiagnosticEvents.send(diagnostics, DiagnosticEventType.DIAGNOSTIC_EVENT_TYPE_NATIVE_MODULE_DISCOVERY_COMPLETED_TIME, elapsedMillis, null, tags, null, null, null, null, 244);
                    return modules;
                }
                case 8: {
                    // Each stored key is serialized to bytes and wrapped in a KeyBytes over a
                    // newly made copy of that array, with the list presized from the key
                    // collection.
                    Iterable storedKeys = ((SessionStore) ((KeyStoreHolder) receiver).store).getData().getKeysList();
                    int capacity = IterableSizing.sizeOrDefault(storedKeys, 10);
                    ArrayList keys = new ArrayList<>(capacity);
                    for (StoredKey key : (Iterable<StoredKey>) storedKeys) {
                        byte[] bytes = key.toByteArray();
                        byte[] copy = Arrays.copyOf(bytes, bytes.length);
                        keys.add(new KeyBytes(Arrays.copyOf(copy, copy.length)));
                    }
                    return keys;
                }
                case 9: {
                    ((FirebaseAppIdProvider) receiver).contextProvider.getClass();
                    Context context2 = AppContextHolder.applicationContext;
                    if (context2 != null) {
                        Object appId;
                        try {
                            // getIdentifier returns 0 when the app has no google_app_id string
                            // resource, and that 0 is mapped to a null id, so a project without
                            // the resource yields null rather than an exception.
                            int identifier = context2.getResources().getIdentifier("google_app_id", "string", context2.getPackageName());
                            Number resourceId = identifier;
                            if (identifier == 0) {
                                resourceId = null;
                            }
                            if (resourceId != null) {
                                appId = context2.getString(resourceId.intValue());
                            } else {
                                appId = null;
                            }
                        } catch (Throwable th) {
                            appId = new FailureResult(th);
                        }
                        if (!(appId instanceof FailureResult)) {
                            result = appId;
                        }
                    }
                    return result;
                }
                case 10: {
                    ((TestModeProvider) receiver).contextProvider.getClass();
                    Context context3 = AppContextHolder.applicationContext;
                    if (context3 != null) {
                        // Flag 128 asks the package manager for the app's meta-data bundle; a
                        // NameNotFoundException from getApplicationInfo is not caught here and
                        // leaves invoke through the outer rethrow.
                        BaseBundle metaData = context3.getPackageManager().getApplicationInfo(context3.getPackageName(), 128).metaData;
                        if (metaData != null) {
                            // The result is the integer stored under ExchangeTestMode only when
                            // that key is present; no meta-data or an absent key gives null.
                            if (!metaData.containsKey("ExchangeTestMode")) {
                                metaData = null;
                            }
                            if (metaData != null) {
                                result = metaData.getInt("ExchangeTestMode");
                            }
                        }
                    }
                    return result;
                }
                case 11: {
                    ((BootConfigReader) receiver).contextProvider.getClass();
                    Context context4 = AppContextHolder.applicationContext;
                    if (context4 != null) {
                        AssetManager assets = context4.getAssets();
                        if (assets != null) {
                            try {
                                // A missing boot.config asset is not an error:
                                // FileNotFoundException is caught and the empty map returned,
                                // while other I/O failures propagate out of invoke.
                                InputStream open = assets.open("bin/Data/boot.config");
                                Object bootConfig;
                                // If parsing fails, closeFinally closes the stream with the parse
                                // failure as the primary throwable before it is rethrown, so the
                                // stream is closed on both the success and the failure path.
                                try {
                                    MapBuilder mapBuilder = new MapBuilder();
                                    readKeyValueLines(open, mapBuilder);
                                    bootConfig = mapBuilder.build();
                                } catch (Throwable th) {
                                    try {
                                        throw th;
                                    } catch (Throwable th2) {
                                        CloseableUtils.closeFinally(open, th);
                                        throw th2;
                                    }
                                }
                                open.close();
                                return bootConfig;
                            } catch (FileNotFoundException unused) {
                            }
                        }
                    }
                    return EmptyMapHolder.INSTANCE;
                }
                case 12: {
                    Object[] elements = (Object[]) receiver;
                    return new ArrayCollection(elements);
                }
                case 13: {
                    ((BackgroundWorkerProvider) receiver).contextProvider.getClass();
                    Context context5 = AppContextHolder.applicationContext;
                    if (context5 != null) {
                        // Without an application context no worker can be created; the error is
                        // logged and null returned, so callers must handle null.
                        return WorkerFactory.create(context5);
                    }
                    DebugLog.error("BackgroundWorker: ApplicationContext not initialized");
                    return null;
                }
                case 14: {
                    // Notifies the ad's expired listener when one is set; cases 19, 21 and 22 do
                    // the same for interstitial, rewarded and rewarded-offers ads.
                    BannerAd bannerAd = (BannerAd) receiver;
                    AdExpiredListener<BannerAd> onAdExpired = bannerAd.getOnAdExpired();
                    if (onAdExpired != null) {
                        onAdExpired.onAdExpired(bannerAd);
                    }
                    return unit;
                }
                case 15: {
                    // The listener, when present, is handed a null token; with no listener nothing
                    // happens.
                    IUnityAdsTokenListener tokenListener = ((TokenRequest) receiver).listener;
                    if (tokenListener != null) {
                        tokenListener.onUnityAdsTokenReady(null);
                    }
                    return unit;
                }
                case 16: {
                    // Atomically increments the counter with a compare-and-set retry loop and
                    // returns the value read before the increment: a counter holding 5 becomes 6
                    // and 5 is returned. A concurrent change between read and set makes
                    // compareAndSet fail and the loop reads again.
                    StateCell counter = ((SessionStore) receiver).counter;
                    Object current;
                    Number number;
                    do {
                        current = counter.getValue();
                        number = (Number) current;
                    } while (!counter.compareAndSet(current, number.intValue() + 1));
                    return number.intValue();
                }
                case 17: {
                    ComponentActivity activity = (ComponentActivity) receiver;
                    int activityFlag = ComponentActivity.a;
                    activity.reportFullyDrawn();
                    return null;
                }
                case 18:
                    // The result is always "2:" followed by the encoded form of the identifier's
                    // byte string.
                    return "2:".concat(ByteStringConverter.toEncodedString(((IdentifierSource) receiver).identifier.toByteString()));
                case 19: {
                    InterstitialAd interstitialAd = (InterstitialAd) receiver;
                    AdExpiredListener<InterstitialAd> onAdExpired = interstitialAd.getOnAdExpired();
                    if (onAdExpired != null) {
                        onAdExpired.onAdExpired(interstitialAd);
                    }
                    return unit;
                }
                case 20: {
                    ApplicationExitInfo applicationExitInfo = (ApplicationExitInfo) receiver;
                    try {
                        // A null trace stream and a null parse result both produce an empty array,
                        // so this case never returns null.
                        InputStream traceInputStream = applicationExitInfo.getTraceInputStream();
                        if (traceInputStream != null) {
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(traceInputStream, TextCharsets.DEFAULT), 8192);
                            StackTraceElement[] elements;
                            try {
                                elements = AnrTraceParser.parseStackTrace(bufferedReader);
                            } catch (Throwable th) {
                                // closeFinally closes the reader with the parse failure attached
                                // before rethrowing, and the outer catch then logs that failure
                                // and returns an empty array.
                                try {
                                    throw th;
                                } catch (Throwable th2) {
                                    CloseableUtils.closeFinally(bufferedReader, th);
                                    throw th2;
                                }
                            }
                            bufferedReader.close();
                            if (elements != null) {
                                return elements;
                            }
                        }
                        return new StackTraceElement[0];
                    } catch (Throwable th) {
                        logger.log("anr reporter: failed to read trace: " + th);
                        return new StackTraceElement[0];
                    }
                }
                case 21: {
                    RewardedAd rewardedAd = (RewardedAd) receiver;
                    AdExpiredListener<RewardedAd> onAdExpired = rewardedAd.getOnAdExpired();
                    if (onAdExpired != null) {
                        onAdExpired.onAdExpired(rewardedAd);
                    }
                    return unit;
                }
                case 22: {
                    RewardedOffersAd rewardedOffersAd = (RewardedOffersAd) receiver;
                    AdExpiredListener<RewardedOffersAd> onAdExpired = rewardedOffersAd.getOnAdExpired();
                    if (onAdExpired != null) {
                        onAdExpired.onAdExpired(rewardedOffersAd);
                    }
                    return unit;
                }
                case 23: {
                    BannerView bannerView = (BannerView) receiver;
                    try {
                        // Only a BannerAdapter can load a banner; any other adapter is logged and
                        // skipped. A throwable while loading is handed to an ErrorReportTask run
                        // on the main thread instead of escaping invoke.
                        AdAdapter adapter = bannerView.adapter;
                        if (adapter instanceof BannerAdapter) {
                            ((BannerAdapter) adapter).loadBanner(bannerView.bannerLayout);
                        } else {
                            logger.log(bannerView.formatLogMessage("adapter not instance of AdapterBannerInterface"));
                        }
                    } catch (Throwable th) {
                        ErrorReportTask task = new ErrorReportTask(th, 5, bannerView);
                        MainThreadExecutor.getInstance().execute(task);
                    }
                    return unit;
                }
                case 24:
                    // Returns the receiver unchanged, so this case acts as a supplier of a fixed
                    // value.
                    return receiver;
                case 25: {
                    // Builds an AdConfig in which each format's JSON is merged with this builder's
                    // global config, and that result is merged with the parent's same format
                    // merged with the parent's global config. With no parent, null is passed as
                    // the second argument. The top-level global config is merged only with the
                    // parent's global config.
                    AdConfigBuilder configBuilder = (AdConfigBuilder) receiver;
                    LinkedHashMap formatConfigs = configBuilder.adFormatConfigs;
                    String appKey = configBuilder.appKey;
                    String userId = configBuilder.userId;
                    String mediationName = configBuilder.mediationName;
                    String mediationVersion = configBuilder.mediationVersion;
                    JSONObject globalConfig = configBuilder.globalConfig;
                    AdConfigBuilder parent = configBuilder.parent;
                    JSONObject mergedGlobal = JsonMerger.merge(globalConfig, parent != null ? parent.globalConfig : null);
                    // The same steps repeat for the keys rewarded, interstitial, banner and
                    // nativeAd; a key absent from adFormatConfigs passes null as the first
                    // argument to merge.
                    JSONObject rewarded = JsonMerger.merge((JSONObject) formatConfigs.get("rewarded"), globalConfig);
                    AdConfigBuilder rewardedParent = configBuilder.parent;
                    JSONObject parentRewarded;
                    if (rewardedParent != null) {
                        parentRewarded = JsonMerger.merge((JSONObject) rewardedParent.adFormatConfigs.get("rewarded"), rewardedParent.globalConfig);
                    } else {
                        parentRewarded = null;
                    }
                    JSONObject rewardedConfig = JsonMerger.merge(rewarded, parentRewarded);
                    JSONObject interstitial = JsonMerger.merge((JSONObject) formatConfigs.get("interstitial"), globalConfig);
                    AdConfigBuilder interstitialParent = configBuilder.parent;
                    JSONObject parentInterstitial;
                    if (interstitialParent != null) {
                        parentInterstitial = JsonMerger.merge((JSONObject) interstitialParent.adFormatConfigs.get("interstitial"), interstitialParent.globalConfig);
                    } else {
                        parentInterstitial = null;
                    }
                    JSONObject interstitialConfig = JsonMerger.merge(interstitial, parentInterstitial);
                    JSONObject banner = JsonMerger.merge((JSONObject) formatConfigs.get("banner"), globalConfig);
                    AdConfigBuilder bannerParent = configBuilder.parent;
                    JSONObject parentBanner;
                    if (bannerParent != null) {
                        parentBanner = JsonMerger.merge((JSONObject) bannerParent.adFormatConfigs.get("banner"), bannerParent.globalConfig);
                    } else {
                        parentBanner = null;
                    }
                    JSONObject bannerConfig = JsonMerger.merge(banner, parentBanner);
                    JSONObject nativeAd = JsonMerger.merge((JSONObject) formatConfigs.get("nativeAd"), globalConfig);
                    AdConfigBuilder nativeAdParent = configBuilder.parent;
                    JSONObject parentNativeAd = null;
                    if (nativeAdParent != null) {
                        parentNativeAd = JsonMerger.merge((JSONObject) nativeAdParent.adFormatConfigs.get("nativeAd"), nativeAdParent.globalConfig);
                    }
                    JSONObject nativeAdConfig = JsonMerger.merge(nativeAd, parentNativeAd);
                    AdConfig adConfig = new AdConfig(appKey, userId, mediationName, mediationVersion, mergedGlobal, rewardedConfig, interstitialConfig, bannerConfig, nativeAdConfig);
                    // debugEnabled, expirationTime and refreshInterval are not constructor
                    // arguments, so they are copied from the builder after the AdConfig is made.
                    adConfig.debugEnabled = configBuilder.debugEnabled;
                    adConfig.expirationTime = configBuilder.expirationTime;
                    adConfig.refreshInterval = configBuilder.refreshInterval;
                    return adConfig;
                }
                case 26: {
                    AdLoadListener loadListener = (AdLoadListener) receiver;
                    // A null listener is skipped; otherwise it receives a load failure carrying
                    // the not-initialized public error code.
                    if (loadListener != null) {
                        int errorCode = PublicErrorCode.PUBLIC_ERROR_CODE_LOAD_NOT_INITIALIZED.getCode();
                        loadListener.onAdLoadFail(new UnityAdsError(errorCode, "Unity Ads SDK ad load failed: The Unity Ads SDK is not initialized. Initialize the SDK before loading ads."));
                    }
                    return unit;
                }
                case 27: {
                    ((UniversalRequestStoreProvider) receiver).contextProvider.getClass();
                    Context context6 = AppContextHolder.applicationContext;
                    if (context6 != null) {
                        // Resolves the universal_request.pb data store file from the application
                        // context; without a context it logs and returns null.
                        return DataStoreFiles.dataStoreFile(context6, "universal_request.pb");
                    }
                    DebugLog.error("UniversalRequestDataStore: ApplicationContext not initialized");
                    return null;
                }
                default:
                    // Any case number outside 0 to 27 wraps the receiver, which must then be a
                    // ContentSource.
                    return new ContentWrapper((ContentSource) receiver);
            }
        } catch (Throwable th) {
            // rethrow never returns, so the throw keyword only satisfies the compiler; checked
            // exceptions such as one from getApplicationInfo in case 10 leave invoke as they are.
            throw rethrow(th);
        }
    }

    // Reads the stream line by line into the builder as key=value pairs.
    private static void readKeyValueLines(InputStream open, MapBuilder mapBuilder) {
        // Each line goes to case 4 of ConsumerDispatcher, which stores the text before the first
        // '=' as the key and the rest as the value.
        ReaderUtils.forEachLine(new BufferedReader(new InputStreamReader(open, TextCharsets.DEFAULT), 8192), new ConsumerDispatcher(4, mapBuilder));
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is unchecked and erased, so no cast is done at runtime and the original
        // throwable is thrown as it is.
        throw (T) th;
    }
}
