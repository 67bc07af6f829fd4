package ru.rustore.sdk.install.referrer.model

/** Timestamps are in seconds. */
public data class InstallReferrerV2(
    val installReferrer: String,
    val referrerClickTimestamp: Long?,
    val installBeginTimestamp: Long?,
    val productId: String?,
    val utmSource: String?,
    val utmTerm: String?,
    val ruStorePaymentId: String?,
)
