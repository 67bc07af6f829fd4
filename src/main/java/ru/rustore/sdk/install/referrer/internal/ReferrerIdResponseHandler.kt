package ru.rustore.sdk.install.referrer.internal

import a8.MetricParams
import lb.ReferrerIdResponse

/**
 * Reports the referrer id once a response arrives. A null response sends nothing.
 */
internal class ReferrerIdResponseHandler(
    private val owner: ReferrerComponents
) : (ReferrerIdResponse?) -> Unit {

    override fun invoke(response: ReferrerIdResponse?) {
        response?.also {
            owner.serviceBinder.apply {
                val params = MetricParams().apply {
                    put("sdkVersion", "10.5.0")
                    put("appVersion", getAppVersionCode().toString())
                    // A missing referrer id is sent as an empty string.
                    put("referrer_id", it.referrerId.orEmpty())
                }
                addCommonParams(params)
                sendMetric(
                    name = "SDKInstallReferrerRefidResponse",
                    params = params.build()
                )
            }
        }
    }

}
