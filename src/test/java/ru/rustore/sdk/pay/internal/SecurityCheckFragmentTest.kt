/*
 * Tests the captcha security check screen. It is a WebView that loads the check URL with a
 * JavaScript bridge named Android. Bridge callbacks and main frame load errors become PaymentFlow
 * events, router errors and paySheetCaptcha analytics. Setup resets PayClientHolder, records every
 * non-null flow event and points the app at a local MetricsEndpoint. It then shows the host in a
 * new activity and pushes the screen with its URL argument. Analytics arrive asynchronously, so
 * the helpers poll the endpoint, and result comparisons ignore arrival order.
 */
package ru.rustore.sdk.pay.internal

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import ru.rustore.sdk.metrics.MetricsEndpoint
import ru.rustore.sdk.pay.R
import ru.rustore.sdk.pay.model.OrderId
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.RuStorePaymentException
import ru.rustore.sdk.pay.model.Url
import ru.rustore.sdk.reactive.observable.subscribe

@RunWith(RobolectricTestRunner::class)
class SecurityCheckFragmentTest {
    private val checkUrl = "https://check.example/captcha?order=7"
    private lateinit var component: PayComponent
    private lateinit var activity: ActivityController<FragmentActivity>
    /**
     * Filled in emission order by the subscription made in setup. Tests index into it to check
     * event order.
     */
    private val flowEvents = mutableListOf<PaymentFlow.Event>()
    private val metrics = MetricsEndpoint()

    @Before
    fun showSecurityCheck() {
        PayClientHolder.component = null
        component = PayClientHolder.init(RuntimeEnvironment.getApplication())
        // Null values from the observable are skipped, so indices count only real events.
        component.paymentFlow.events.observe().subscribe { it?.let(flowEvents::add) }
        metrics.pointAppAt(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        activity.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PaymentHostFragment()).commitNow()
        val navigator = component.router.value.navigator
        val screen = SecurityCheckFragment().apply { arguments = bundleOf("securityCheckUrl" to Url(checkUrl)) }
        navigator.commitToBackStack(screen, OpenFragmentAction(navigator, screen))
        ShadowLooper.idleMainLooper()
    }

    private fun webView(): WebView = activity.get().findViewById(R.id.security_check_web_view)

    /**
     * The bridge is fetched from the shadow WebView under the name Android. Tests call it
     * directly, in place of the page's script.
     */
    private fun bridge() = shadowOf(webView()).getJavascriptInterface("Android") as CaptchaJsInterface

    @After
    fun stopMetrics() = metrics.close()

    /** The analytics events the metrics endpoint received, once there are [count] of them. */
    private fun analytics(count: Int): List<Pair<String, Map<String, String>>> {
        // Polls for up to five seconds. If fewer events arrive, the shorter list is returned and
        // the following assertions fail on content.
        val deadline = System.currentTimeMillis() + 5000
        while (metrics.events.size < count && System.currentTimeMillis() < deadline) Thread.sleep(10)
        return metrics.events.map { event ->
            val params = event.getJSONObject("params")
            // Each event becomes its eventName paired with all its params read as strings.
            event.getString("eventName") to params.keys().asSequence().associateWith(params::getString)
        }
    }

    /**
     * Waiting for count + 1 events also covers the paySheetCaptcha.loaded event sent when the page
     * loads. Only result events are then kept.
     */
    private fun results(count: Int) = analytics(count + 1).filter { it.first == "paySheetCaptcha.result" }.map { it.second }

    @Test
    fun theCheckPageLoadsWithTheBridgeAndEachOutcomeReachesTheFlow() {
        assertEquals(checkUrl, shadowOf(webView()).lastLoadedUrl)
        assertTrue(webView().settings.javaScriptEnabled)
        assertEquals("paySheetCaptcha.loaded" to mapOf("package_name" to "ru.rustore.sdk"), analytics(1).first())

        bridge().onSuccess()
        bridge().onNotSuccess()
        // The argument is a JSON error body. It must become a network exception carrying its code,
        // id and message.
        bridge().onError("""{"errorCode":"captcha_blocked","errorId":"e-1","message":"Too many tries"}""")

        // Flow events arrive in call order: passed, then closed, then failed.
        assertSame(PaymentFlow.Event.CaptchaPassed, flowEvents[0])
        assertSame(PaymentFlow.Event.CaptchaClosed, flowEvents[1])
        val error = (flowEvents[2] as PaymentFlow.Event.CaptchaFailed).error as RuStorePaymentException.RuStorePaymentNetworkException
        assertEquals(listOf("captcha_blocked", "e-1", "Too many tries"), listOf(error.code, error.id, error.message))
        // The very same exception instance is also published to the router's errors.
        assertSame(error, component.router.value.errors.value)
        // the metrics go out in parallel, so they may arrive in any order
        assertEquals(
            listOf("0" to "Too many tries", "0" to null, "1" to null),
            results(3).map { it["captcha_result"] to it["error_message"] }.sortedBy { "${it.first}${it.second}" }
        )
    }

    /**
     * A minimal request object in which only the URL and the main frame flag vary between calls.
     */
    private fun request(url: String, mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun aLoadErrorOfTheCheckFrameFailsTheCaptchaWhileOtherRequestsAreIgnored() {
        // The failure event takes purchase id, order id and the recurring flag from this state, so
        // it must be set before the error is reported.
        component.paymentFlow.state.purchase =
            PurchaseDetails(PurchaseId("p-1"), null, OrderId("o-1"), null, null, null, null, false)
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        val client = shadowOf(webView()).webViewClient

        // An error on a main frame request for a different URL, and an error on the check URL
        // outside the main frame, must both be ignored. Neither may produce a flow event or a
        // router error.
        client.onReceivedError(webView(), request("https://check.example/captcha.js", true), error)
        client.onReceivedError(webView(), request(checkUrl, false), error)
        assertTrue(flowEvents.isEmpty())
        assertNull(component.router.value.errors.value)

        // Only a main frame error on the check URL itself fails the captcha. It does so with a
        // common exception whose message combines the description and the code.
        client.onReceivedError(webView(), request(checkUrl, true), error)
        val failed = flowEvents.single() as PaymentFlow.Event.CaptchaFailed
        assertEquals(listOf(PurchaseId("p-1"), OrderId("o-1"), false), listOf(failed.purchaseId, failed.orderId, failed.isRecurring))
        assertTrue(failed.error is RuStorePaymentException.RuStorePaymentCommonException)
        assertEquals("Error description: net::ERR_NAME_NOT_RESOLVED. Error code: -2", failed.error.message)
        assertSame(failed.error, component.router.value.errors.value)
        // The same message is sent as the result event's error_message parameter.
        assertEquals("Error description: net::ERR_NAME_NOT_RESOLVED. Error code: -2", results(1).single()["error_message"])
    }

    @Test
    fun aSavedWebViewStateIsRestoredWhenTheScreenComesBack() {
        // An extra history entry makes the current URL differ from the one first loaded. This
        // proves the WebView state was restored rather than the page loaded again.
        shadowOf(webView()).pushEntryToHistory("https://check.example/captcha?step=2")

        // Recreating the activity saves and restores the fragments, including the WebView's state.
        activity.recreate()
        ShadowLooper.idleMainLooper()

        assertEquals("https://check.example/captcha?step=2", webView().url)
    }

    @Test
    fun withNoPayClientTheViewModelFails() {
        // With the holder cleared after setup, constructing the view model directly must throw
        // RuStorePayClientNotCreated.
        PayClientHolder.component = null

        assertThrows(RuStorePaymentException.RuStorePayClientNotCreated::class.java) { CaptchaViewModel(Url(checkUrl)) }
    }
}
