/*
 * Builds one VKR proxy event from stored install referrer data and an optional GaidInfo. Each call
 * gets a fresh id from RequestIds and the current time in epoch milliseconds.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.model.InstallReferrerData

internal class VkrEventBuilder(
    private val referrerData: InstallReferrerData,
    private val components: ReferrerComponents,
) : (GaidInfo?) -> VkrProxyEventDto {

    /**
     * A null viewId or packageName becomes an empty string, the utm fields pass through and may
     * stay null, and deviceId is null when gaidInfo is null.
     */
    override fun invoke(gaidInfo: GaidInfo?): VkrProxyEventDto =
        VkrProxyEventDto(
            id = RequestIds.newId(),
            viewId = referrerData.viewId ?: "",
            packageName = referrerData.packageName ?: "",
            utmSource = referrerData.utmSource,
            utmMedium = referrerData.utmMedium,
            utmCampaign = referrerData.utmCampaign,
            utmGroup = referrerData.utmGroup,
            utmBanner = referrerData.utmBanner,
            utmContent = referrerData.utmContent,
            utmTerm = referrerData.utmTerm,
            timestamp = System.currentTimeMillis(),
            deviceId = gaidInfo?.gaid
        )
}
