package ru.rustore.sdk.pay.internal

import android.webkit.WebResourceRequest

/** Tells whether a failed WebView request is the main-frame load of the page at [url]. */
internal class FrameRequestMatcher {
    fun isFrameRequest(request: WebResourceRequest?, url: String): Boolean =
        request != null && request.isForMainFrame && request.url.toString() == url
}
