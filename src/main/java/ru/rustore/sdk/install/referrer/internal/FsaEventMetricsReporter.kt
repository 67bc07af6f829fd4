/*
 * Sends an SDKInstallReferrerGetFSAEvent metric with the SHA-256 hex of the phone number, the
 * event name and the default params.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.model.PhoneNumber

internal class FsaEventMetricsReporter(
    private val parent: ReferrerComponents,
    private val phoneNumber: PhoneNumber,
    private val eventName: String,
) : (GaidInfo?) -> Unit {
    override fun invoke(gaidInfo: GaidInfo?) {
        val reporter = parent.metricsReporter
        reporter.sendMetric(
            eventName = "SDKInstallReferrerGetFSAEvent",
            params = buildMap {
                put("phone", reporter.phoneHasher.sha256Hex(phoneNumber.number))
                // With a null GaidInfo the gaid key is left out entirely rather than sent empty.
                gaidInfo?.let { put("gaid", it.gaid) }
                put("eventName", eventName)
                reporter.addDefaultParams(this)
            }
        )
    }
}
