package ru.rustore.sdk.pay.internal

/** The captcha screen's analytics: each event goes to [send] with the app's package name among its params. */
internal class CaptchaAnalytics(send: (String, Map<String, String>) -> Unit, packageName: String) {
    @JvmField
    val eventTracker = EventTracker(send)

    @JvmField
    val paramsProvider = ParamsProvider(packageName)

    class EventTracker(private val send: (String, Map<String, String>) -> Unit) {
        fun track(name: String, params: Map<String, String>) = send(name, params)
    }

    class ParamsProvider(private val packageName: String) {
        fun params(): Map<String, String> = mapOf("package_name" to packageName)
    }
}
