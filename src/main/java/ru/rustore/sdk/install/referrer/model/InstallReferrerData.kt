package ru.rustore.sdk.install.referrer.model

/** The store app's referrer payload, as the SDK reads it (ReferrerPayloadParser fills it). */
internal data class InstallReferrerData(
    val referrerId: String?,
    val installReferrer: String?,
    val referrerClickTimestamp: Long?,
    val installBeginTimestamp: Long?,
    val googlePlayInstantParam: Boolean?,
    val deviceId: String?,
    val packageName: String?,
    val referrerQueryTimeoutSeconds: Long?,
    val installTimeout: Long?,
    val supportsMultiInstall: Boolean?,
    val applicationDeferredDeeplinkUrl: String?,
    val instantAppDeferredDeeplinkUrl: String?,
    val productId: String?,
    val utmSource: String?,
    val utmTerm: String?,
    val ruStorePaymentId: String?,
    val viewId: String?,
    val utmMedium: String?,
    val utmCampaign: String?,
    val utmGroup: String?,
    val utmBanner: String?,
    val utmContent: String?,
)
