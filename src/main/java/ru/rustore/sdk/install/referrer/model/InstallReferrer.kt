/*
 * Public install-referrer result: referrerId and installReferrer are required, and every other
 * field is nullable, so absent values stay null.
 */
package ru.rustore.sdk.install.referrer.model

public data class InstallReferrer(
    val referrerId: String,
    val installReferrer: String,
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
)
