/*
 * Shows a security check page in a WebView and forwards its outcome to a view model. The page URL
 * comes from the fragment arguments and goes into the view model factory. Each state the view
 * model emits configures the WebView and loads that state's URL. The page reports success,
 * non-success or error through a JavaScript bridge named Android. Load errors that the frame
 * matcher ties to the page URL also reach the view model. WebView state is saved and restored
 * across recreation, and the state subscription is disposed with the view.
 */
package ru.rustore.sdk.pay.internal

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import ru.rustore.sdk.pay.R
import ru.rustore.sdk.pay.model.RuStorePaymentException
import ru.rustore.sdk.pay.model.Url
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.observable.subscribe

internal class SecurityCheckFragment : Fragment(R.layout.sdk_pay_security_check_fragment) {

    private val viewModel: CaptchaViewModel by viewModels {
        // When this argument yields null, the factory lambda throws IllegalStateException the
        // first time viewModel is accessed.
        val url = requireArguments().getSerializableCompat<Url>("securityCheckUrl")
        url?.let { CaptchaViewModelFactory(url) }
            ?: error("Required value was null.")
    }

    private var subscription: Disposable? = null

    private var webView: WebView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView = view.findViewById(R.id.security_check_web_view)
        // Every state emission runs setupWebView again, which adds the bridge, replaces the client
        // and loads the URL each time.
        subscription = viewModel.state.observe().subscribe { state ->
            setupWebView(state.url, savedInstanceState)
        }
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    private fun setupWebView(url: Url, savedInstanceState: Bundle?) {
        webView?.apply {
            setBackgroundColor(
                requireContext().getColor(
                    requireContext().getColorIdByAttr(
                        R.attr.sdk_pay_surface_primary,
                        R.color.sdk_pay_surface_primary_light,
                    )
                )
            )
            addJavascriptInterface(
                CaptchaJsInterface(
                    onSuccess = viewModel::handleSuccessPassing,
                    onNotSuccess = viewModel::close,
                    onError = viewModel::handleWebError,
                ),
                "Android"
            )
            webViewClient = object : WebViewClient() {
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    // Throws when the pay client has not been initialised, because the frame
                    // matcher is taken from its component.
                    val component = PayClientHolder.component
                        ?: throw RuStorePaymentException.RuStorePayClientNotCreated(
                            "To get an instance of the RuStorePayClient, you must first initialize it"
                        )

                    // Errors on requests the matcher does not tie to the page URL are ignored, so
                    // only those it accepts become view model errors.
                    if (!component.frameRequestMatcher.isFrameRequest(request, url.value))
                        return

                    val errorTypeDescription = "Error description: ${error?.description}. Error code: ${error?.errorCode}"
                    viewModel.onError(RuStorePaymentException.RuStorePaymentCommonException(errorTypeDescription))
                }
            }
            settings.javaScriptEnabled = true
            // While a finger is down or moving, the parent is asked not to intercept touches, so
            // gestures stay with the page. On release, interception is allowed again. Returning
            // false lets the WebView still handle the event itself.
            setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(false)
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> view.parent.requestDisallowInterceptTouchEvent(true)
                }
                false
            }
            loadUrl(url.value)
        }

        // This runs after loadUrl, so on recreation the saved WebView state is applied over the
        // fresh load.
        savedInstanceState?.getBundle("webViewState")?.let {
            webView?.restoreState(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.dispose()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val bundle = Bundle()
        // The WebView state goes into a nested bundle under the key that setupWebView reads back.
        webView?.saveState(bundle)
        outState.putBundle("webViewState", bundle)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
