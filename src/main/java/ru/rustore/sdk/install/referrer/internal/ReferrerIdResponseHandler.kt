/*
 * Sends a referrer-id response metric carrying the SDK version, app version code and referrer id
 * plus the default params; a null response sends nothing.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.BuildConfig
import ru.rustore.sdk.install.referrer.model.InstallReferrerData

internal class ReferrerIdResponseHandler(
    private val owner: ReferrerComponents
) : (InstallReferrerData?) -> Unit {

    override fun invoke(response: InstallReferrerData?) {
        response?.also {
            owner.metricsReporter.apply {
                val params = mutableMapOf<String, String>().apply {
                    put("sdkVersion", BuildConfig.SDK_VERSION)
                    put("appVersion", getAppVersionCode().toString())
                    // A null referrer id is sent as an empty string, so the key is always present.
                    put("referrer_id", it.referrerId.orEmpty())
                }
                addDefaultParams(params)
                sendMetric(
                    eventName = "SDKInstallReferrerRefidResponse",
                    params = params
                )
            }
        }
    }

}
