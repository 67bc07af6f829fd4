/*
 * Shows SecurityCheckFragment inside a PaymentHostFragment under Robolectric and plays the page's
 * side of the captcha. The fragment's WebView registers a CaptchaJsInterface named "Android", and
 * the example calls its success, not-success and error methods directly. A subscriber to the
 * payment flow prints each event, with the CaptchaFailed error when there is one. Router errors
 * are read afterwards, and the metrics endpoint's events are printed after a short pause.
 */
package ru.rustore.sdk.pay

import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.rustore.sdk.metrics.MetricsEndpoint
import ru.rustore.sdk.pay.internal.CaptchaJsInterface
import ru.rustore.sdk.pay.internal.OpenFragmentAction
import ru.rustore.sdk.pay.internal.PayClientHolder
import ru.rustore.sdk.pay.internal.PaymentFlow
import ru.rustore.sdk.pay.internal.PaymentHostFragment
import ru.rustore.sdk.pay.internal.SecurityCheckFragment
import ru.rustore.sdk.pay.model.Url
import ru.rustore.sdk.reactive.observable.subscribe

/**
 * Example: the pay host shows the security check with a check URL in an activity; the page's
 * script reports its outcomes through the "Android" bridge; what reached the payment flow and the
 * metrics endpoint is printed.
 */
@RunWith(RobolectricTestRunner::class)
class SecurityCheckExample {

    @Test
    fun run() {
        val component = PayClientHolder.init(RuntimeEnvironment.getApplication())
        // Null events are skipped; the error part is empty for any event other than CaptchaFailed.
        component.paymentFlow.events.observe().subscribe { event ->
            if (event != null) println("flow: ${event.javaClass.simpleName} ${(event as? PaymentFlow.Event.CaptchaFailed)?.error ?: ""}")
        }
        val metrics = MetricsEndpoint().apply { pointAppAt(RuntimeEnvironment.getApplication()) }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the host synchronously, so the navigator below has a container to
        // commit into.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PaymentHostFragment()).commitNow()
        val navigator = component.router.value.navigator
        val screen = SecurityCheckFragment().apply {
            arguments = bundleOf("securityCheckUrl" to Url("https://check.example/captcha?order=7"))
        }
        navigator.commitToBackStack(screen, OpenFragmentAction(navigator, screen))
        // Idling runs the back-stack commit and view creation, so the WebView exists before it is
        // looked up.
        ShadowLooper.idleMainLooper()

        val webView = activity.findViewById<WebView>(R.id.security_check_web_view)
        println("loaded: ${shadowOf(webView).lastLoadedUrl}")
        val page = shadowOf(webView).getJavascriptInterface("Android") as CaptchaJsInterface
        page.onSuccess()
        page.onNotSuccess()
        // The error payload carries a code, an id and a message, which are expected to reach the
        // flow as a CaptchaFailed error.
        page.onError("""{"errorCode":"captcha_blocked","errorId":"e-1","message":"Too many tries"}""")
        println("router error: ${component.router.value.errors.value}")
        // A fixed pause gives the metrics sends time to land; nothing polls for them.
        Thread.sleep(500)
        metrics.events.forEach { println("analytics reached the metrics endpoint: $it") }
        metrics.close()
    }
}
