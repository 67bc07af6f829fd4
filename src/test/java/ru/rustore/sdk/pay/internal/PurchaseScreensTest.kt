/*
 * Drives the SBP purchase, SberPay purchase and bank apps screens inside a PaymentHostFragment
 * against a local PaymentBackend. Each test stubs backend answers and opens a screen through the
 * router's navigator. It then uses waitUntil until the views reflect the answer. Checks cover
 * titles, subtitles by product type, user info and logo visibility, loaded images, errors
 * published to router.errors, and launching installed bank apps. The backend is installed before
 * the holder is reset and initialised, and it is closed after every test.
 */
package ru.rustore.sdk.pay.internal

import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.rustore.sdk.pay.PaymentBackend
import ru.rustore.sdk.pay.R
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.RuStorePaymentException
import ru.rustore.sdk.pay.showPaymentHost
import ru.rustore.sdk.pay.shown
import ru.rustore.sdk.pay.text
import ru.rustore.sdk.waitUntil

@RunWith(RobolectricTestRunner::class)
class PurchaseScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = PaymentBackend()
    private lateinit var host: PaymentHostFragment
    private lateinit var router: Router
    /**
     * This is the purchases endpoint for this app's package. Recorded requests are also looked up
     * by this path in backend.received.
     */
    private val purchasesPath = "api/v1/purchases/applications/${app.packageName}"

    @Before
    fun showHost() {
        backend.install(app)
        // Every stubbed image URL points at img.png. It is served with the bank logo bytes so the
        // loader has a real bitmap to decode.
        backend.answer("GET", "img.png", app.resources.openRawResource(R.drawable.sdk_pay_ic_bank_logo).use { it.readBytes() })
        // Clearing before init gives each test a new component and router.
        PayClientHolder.component = null
        router = PayClientHolder.init(app).router.value
        host = showPaymentHost()
    }

    @After
    fun stopBackend() = backend.close()

    /**
     * unitpay fills unitpayPlusPay. The subscription purchase p2 is the only one built with true.
     */
    private fun purchase(id: String, type: String, title: String, unitpay: Boolean = false) =
        """{"purchaseId":"$id","productType":"$type","title":"$title","imageUrl":"${backend.url}img.png","unitpayPlusPay":$unitpay}"""

    /**
     * user is spliced in raw after the purchases array, either as an empty string or as a
     * comma-led user object. The JSON stays valid in both cases.
     */
    private fun givePurchases(user: String) = backend.answer(
        "GET", purchasesPath,
        """{"purchases":[${purchase("p1", "CONSUMABLE", "Gems")},${purchase("p2", "SUBSCRIPTION", "Gold", true)},""" +
            """${purchase("p3", "APPLICATION", "The app")}]$user}"""
    )

    /** Shows the screen as the host does; its view model's first state is rendered, the backend's answer not yet. */
    private fun show(fragment: Fragment, purchaseId: String, bindingId: String? = null): View {
        // With a binding id, showBindingFragment builds the screen itself and the passed fragment
        // goes unused. Otherwise the fragment gets the purchase id argument and is pushed onto the
        // back stack as the host would do.
        if (bindingId != null) {
            router.navigator.showBindingFragment(bindingId, PurchaseId(purchaseId))
        } else {
            fragment.arguments = bundleOf("purchaseId" to PurchaseId(purchaseId))
            router.navigator.commitToBackStack(fragment, OpenFragmentAction(router.navigator, fragment))
        }
        // Running pending transactions makes the screen's view exist before it is returned.
        // Callers can then check its state before the backend's answer is rendered.
        host.childFragmentManager.executePendingTransactions()
        return host.childFragmentManager.findFragmentById(R.id.pay_container)!!.requireView()
    }

    /**
     * A loaded image is shown as a TransitionDrawable whose second layer is a decoded bitmap. Any
     * other drawable, or none, yields false.
     */
    private fun View.imageLoaded(id: Int) =
        (findViewById<ImageView>(id).drawable as? TransitionDrawable)?.getDrawable(1) is BitmapDrawable

    private fun bothPurchaseScreens(purchaseId: String, check: (View) -> Unit) {
        // The same check runs against both screens in turn, each pushed onto the same host's back
        // stack.
        check(show(PurchaseWithSbpFragment(), purchaseId, bindingId = "binding-1"))
        check(show(SberPayPurchaseFragment(), purchaseId))
    }

    @Test
    fun purchaseScreensShowTheProductPurchaseAndItsUser() {
        givePurchases(""","user":{"name":"Ann","avatarUrl":"${backend.url}img.png"}""")

        bothPurchaseScreens("p1") { view ->
            waitUntil { view.text(R.id.product_title) == "Gems" && view.imageLoaded(R.id.product_image) }
            assertEquals("Product purchase", view.text(R.id.product_subtitle))
            assertTrue(view.shown(R.id.user_info) && view.shown(R.id.sdk_pay_rustore_logo))
            assertEquals("Ann", view.text(R.id.user_name))
            waitUntil { view.imageLoaded(R.id.user_avatar) }
        }
        // The purchases request must carry the loyalty header with the string value false.
        val request = backend.received.first { it.path == purchasesPath }
        assertEquals("false", request.headers["rustore-loyalty-disabled"])
    }

    @Test
    fun purchaseScreensShowTheSubscriptionWithoutUserAndHideTheLogoForUnitpayPlusPay() {
        givePurchases("")

        bothPurchaseScreens("p2") { view ->
            waitUntil { view.text(R.id.product_title) == "Gold" && view.imageLoaded(R.id.product_image) }
            assertEquals("Subscription", view.text(R.id.product_subtitle))
            // p2 is a subscription with unitpayPlusPay true, and the answer has no user object.
            // Both the user block and the logo must stay hidden.
            assertFalse(view.shown(R.id.user_info) || view.shown(R.id.sdk_pay_rustore_logo))
        }
    }

    @Test
    fun sberPayShowsTheApplicationPurchaseWithTheLogo() {
        givePurchases("")

        val view = show(SberPayPurchaseFragment(), "p3")

        waitUntil { view.text(R.id.product_title) == "The app" }
        assertEquals("Application purchase", view.text(R.id.product_subtitle))
        // An application purchase on SberPay shows the logo. With no user in the answer, it hides
        // the user info.
        assertTrue(view.shown(R.id.sdk_pay_rustore_logo) && !view.shown(R.id.user_info))
    }

    @Test
    fun aBackendErrorReachesTheRouterErrors() {
        // A 503 with an error body must surface on the router as a network exception carrying the
        // body's code and message.
        backend.answer("GET", purchasesPath, """{"errorCode":"down","errorId":"e1","message":"Try later"}""", 503)

        show(SberPayPurchaseFragment(), "p1")

        waitUntil { router.errors.value != null }
        val error = router.errors.value as RuStorePaymentException.RuStorePaymentNetworkException
        assertEquals("down" to "Try later", error.code to error.message)
    }

    private fun bank(name: String) =
        """{"name":"Bank $name","packageName":"ru.bank.$name","logoUrl":"${backend.url}img.png","url":"bank$name://pay/p1"}"""

    @Test
    fun bankAppsShowProgressThenTheInstalledAppsOpenTheClickedOneAndCloseOnClose() {
        // Only banks a and b are installed in the shadow package manager. Of the three banks
        // returned, exactly two rows are expected.
        listOf("a", "b").forEach { shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "ru.bank.$it" }) }
        backend.answer("GET", "api/v1/purchases/p1/banks", """{"banks":[${bank("a")},${bank("b")},${bank("c")}]}""")

        val view = show(BankAppsFragment(), "p1")

        // Progress must be visible right after show, before the banks answer is rendered.
        assertTrue(view.shown(R.id.bank_apps_progress_indicator))
        val list = view.findViewById<RecyclerView>(R.id.bank_apps_list)
        waitUntil { view.shown(R.id.bank_apps_content) && list.childCount == 2 }
        assertFalse(view.shown(R.id.bank_apps_progress_indicator) || view.shown(R.id.empty_content))
        assertEquals("Bank b", list.getChildAt(1).text(R.id.bank_app_name))
        // Clicking the second row starts an activity whose data is that bank's url.
        list.getChildAt(1).performClick()
        assertEquals("bankb://pay/p1", shadowOf(app).nextStartedActivity.dataString)

        // Closing must pop the bank apps screen, so the host's back stack is empty once the looper
        // runs.
        view.findViewById<View>(R.id.toolbar_close_icon).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, host.childFragmentManager.backStackEntryCount)
    }

    @Test
    fun bankAppsShowTheEmptyViewWhenThereAreNone() {
        // An empty banks list must show the empty view and hide both progress and content.
        backend.answer("GET", "api/v1/purchases/p1/banks", """{"banks":[]}""")

        val view = show(BankAppsFragment(), "p1")

        waitUntil { view.shown(R.id.empty_content) }
        assertFalse(view.shown(R.id.bank_apps_progress_indicator) || view.shown(R.id.bank_apps_content))
    }
}
