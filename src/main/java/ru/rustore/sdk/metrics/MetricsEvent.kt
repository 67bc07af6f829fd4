/*
 * Name and string-only parameters of one metric for MetricsClient.send.
 */
package ru.rustore.sdk.metrics

public data class MetricsEvent(val eventName: String, val params: Map<String, String>)
