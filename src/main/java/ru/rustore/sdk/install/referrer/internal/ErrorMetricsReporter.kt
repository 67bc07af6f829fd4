/*
 * Reports a failure as the InstallReferrerProxyError metric, with the exception message as
 * error_code (an empty string when null) plus the default params.
 */
package ru.rustore.sdk.install.referrer.internal

internal class ErrorMetricsReporter(
    private val parent: ReferrerComponents,
) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        val reporter = parent.metricsReporter
        reporter.sendMetric(
            eventName = "InstallReferrerProxyError",
            params = buildMap {
                put("error_code", exception.message ?: "")
                reporter.addDefaultParams(this)
            },
        )
    }
}
