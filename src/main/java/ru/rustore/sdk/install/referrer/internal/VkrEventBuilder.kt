package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.model.InstallReferrerData

internal class VkrEventBuilder(
    private val config: InstallReferrerData,
    private val fsaService: ReferrerComponents,
) : (GaidInfo?) -> VkrProxyEventDto {

    /**
     * Missing viewId and packageName become empty strings, while utm fields stay null. Each call
     * gets a fresh id and the current time, so repeated calls produce distinct events. deviceId is
     * null when no device info is given.
     */
    override fun invoke(gaidInfo: GaidInfo?): VkrProxyEventDto =
        VkrProxyEventDto(
            id = RequestIds.newId(),
            viewId = config.viewId ?: "",
            packageName = config.packageName ?: "",
            utmSource = config.utmSource,
            utmMedium = config.utmMedium,
            utmCampaign = config.utmCampaign,
            utmGroup = config.utmGroup,
            utmBanner = config.utmBanner,
            utmContent = config.utmContent,
            utmTerm = config.utmTerm,
            timestamp = System.currentTimeMillis(),
            deviceId = gaidInfo?.gaid
        )
}
