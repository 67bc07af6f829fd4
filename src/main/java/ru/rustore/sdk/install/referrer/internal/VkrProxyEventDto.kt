/*
 * Carries one referrer event: id, viewId and timestamp are required, while the package name, the
 * UTM fields and deviceId may be null.
 */
package ru.rustore.sdk.install.referrer.internal

internal data class VkrProxyEventDto(
    val id: String,
    val viewId: String,
    val packageName: String?,
    val utmSource: String?,
    val utmMedium: String?,
    val utmCampaign: String?,
    val utmGroup: String?,
    val utmBanner: String?,
    val utmContent: String?,
    val utmTerm: String?,
    val timestamp: Long,
    val deviceId: String?
)
