/*
 * Deferred action that, when invoked, posts the stored event name and params to the view model's
 * analytics, tagged with the view model's event source.
 */
package ru.rustore.sdk.pay.internal

internal class PostAnalyticsEventAction(val viewModel: SettingsSource, val eventName: String, val params: Map<String, String>) :
    () -> Unit {
    override fun invoke() {
        viewModel.analytics.postAnalyticsEvent(viewModel.eventSource, eventName, params)
    }
}
