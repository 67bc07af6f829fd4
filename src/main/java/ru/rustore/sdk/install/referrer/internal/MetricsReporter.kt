/*
 * Sends metric events fire-and-forget and supplies the parameters shared by every metric.
 * sendMetric subscribes the client's send on the io dispatcher, turns any error into Unit and
 * discards the result, so callers neither wait for it nor see failures. addDefaultParams adds the
 * SDK version and name, the package name and the app's version code.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.os.Build
import ru.rustore.sdk.install.referrer.BuildConfig
import ru.rustore.sdk.metrics.MetricsClient
import ru.rustore.sdk.metrics.MetricsEvent
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

internal class MetricsReporter(
    val context: Context,
    val metricsClient: MetricsClient,
    val phoneHasher: Sha256Hasher,
) {
    fun sendMetric(eventName: String, params: Map<String, String>) {
        metricsClient
            .send(MetricsEvent(eventName, params))
            .subscribeOn(Dispatchers.io)
            .onErrorReturn(IgnoreErrorHandler)
            // если не вернулось exception, значит результат - Unit
            .subscribe(onSuccess = UnitResultHandler)
    }

    object IgnoreErrorHandler : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) = Unit
    }

    object UnitResultHandler : (Unit) -> Unit {
        override fun invoke(result: Unit) = Unit
    }

    fun addDefaultParams(params: MutableMap<String, String>) {
        params["sdkVersion"] = BuildConfig.SDK_VERSION
        // Writes 0 when the package lookup fails, because getAppVersionCode falls back to 0L.
        params["appVersion"] = getAppVersionCode().toString()
        params["package_name"] = context.packageName
        params["sdkName"] = BuildConfig.SDK_NAME
    }

    fun getAppVersionCode(): Long = runCatching {
        // longVersionCode is used from API 28 (P) on; older versions read the deprecated int
        // versionCode and widen it to Long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()
        }
    }.getOrDefault(0L)
}
