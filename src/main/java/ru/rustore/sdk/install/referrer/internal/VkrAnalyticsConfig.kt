/*
 * Reads, once and lazily, the application meta-data boolean that turns analytics on; a missing
 * bundle, a missing key or any lookup failure yields false.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.content.pm.PackageManager

internal class VkrAnalyticsConfig(
    val context: Context
) {
    val analyticsEnabled: Boolean by lazy {
        runCatching {
            val metaData = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).metaData
            metaData?.getBoolean(
                "ru.rustore.sdk.install.referrer.ENABLE_VKR_ANALYTICS",
                false
            )
        }.getOrNull() ?: false
    }
}
