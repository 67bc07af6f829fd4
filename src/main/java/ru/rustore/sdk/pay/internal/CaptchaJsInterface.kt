package ru.rustore.sdk.pay.internal

import android.webkit.JavascriptInterface

/** The page's "Android" bridge: the check was passed, given up, or failed with the error's JSON. */
internal class CaptchaJsInterface(
    private val onSuccess: () -> Unit,
    private val onNotSuccess: () -> Unit,
    private val onError: (String) -> Unit,
) {
    @JavascriptInterface
    fun onSuccess() = onSuccess.invoke()

    @JavascriptInterface
    fun onNotSuccess() = onNotSuccess.invoke()

    @JavascriptInterface
    fun onError(error: String) = onError.invoke(error)
}
