/*
 * Tests the subscription update screen inside a PaymentHostFragment against a local
 * PaymentBackend. It covers progress, product and price rendering, the payment method rows,
 * selection, the buy buttons and how visibility follows the SBP and SberPay flags. Each test stubs
 * the purchases answer, pushes a new SubscriptionUpdateFragment through the router's navigator and
 * waits for the rows to appear. The view model is reached through a ViewModelProvider keyed on the
 * fragment, so tests can both read its states and set its screen state to drive the view.
 */
package ru.rustore.sdk.pay.internal

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import ru.rustore.sdk.pay.showPaymentHost
import ru.rustore.sdk.pay.shown
import ru.rustore.sdk.pay.text
import ru.rustore.sdk.waitUntil

@RunWith(RobolectricTestRunner::class)
class SubscriptionUpdateScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = PaymentBackend()
    private lateinit var host: PaymentHostFragment
    private lateinit var router: Router
    /**
     * Five methods, one of each type, in the order the rows are expected. Only SBP carries a bank
     * name and logos.
     */
    private val allMethods = """{"type":"ERIP"},{"type":"MOBILE_PHONE"},{"type":"NEW_CARD"},{"type":"SBER_PAY"},
        {"type":"SBP","bankLogo":"${backend.url}logo.png","bankName":"Bank A","paymentSystemLogo":"${backend.url}ps.png"}"""

    @Before
    fun showHost() {
        backend.install(app)
        PayClientHolder.component = null
        router = PayClientHolder.init(app).router.value
        host = showPaymentHost()
    }

    @After
    fun stopBackend() = backend.close()

    /**
     * The answer holds consumable p1 and subscription s1. The screen is expected to show s1's
     * title, description and both prices. methods replaces s1's paymentMethods list.
     */
    private fun giveSubscription(methods: String = allMethods) = backend.answer(
        "GET", "api/v1/purchases/applications/${app.packageName}",
        """{"purchases":[{"purchaseId":"p1","productType":"CONSUMABLE","title":"Gems","imageUrl":""},
           {"purchaseId":"s1","productType":"SUBSCRIPTION","title":"Gold","description":"Monthly plan","imageUrl":"",
            "sbpPrice":"199 ₽","sberPayPrice":"189 ₽","paymentMethods":[$methods]}]}"""
    )

    /** Shows the screen as the host does and waits for the backend's answer. */
    private fun show(): SubscriptionUpdateFragment {
        // A new fragment on every call, so one test can show the screen twice and inspect each
        // instance separately.
        val fragment = SubscriptionUpdateFragment()
        router.navigator.commitToBackStack(fragment, OpenFragmentAction(router.navigator, fragment))
        host.childFragmentManager.executePendingTransactions()
        return fragment
    }

    /**
     * Keyed on the fragment, so it resolves to the view model stored for that fragment.
     */
    private fun SubscriptionUpdateFragment.model() = ViewModelProvider(this)[SubscriptionUpdateViewModel::class.java]
    /**
     * The cast throws until the state is Content, so call it only after the rows have appeared.
     */
    private fun SubscriptionUpdateFragment.content() = model().screenState.value as ScreenState.Content
    private fun SubscriptionUpdateFragment.rows() = requireView().findViewById<RecyclerView>(R.id.payment_methods)
        .let { list -> (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) } }
    /**
     * A row counts as selected when its background is a GradientDrawable filled with this colour.
     * Any other background type throws rather than returning false.
     */
    private fun View.selected() = ((background as GradientDrawable).color!!.defaultColor == 0xFFE3EEFF.toInt())

    /** The row's click target and the view whose background shows the selection. */
    private fun RecyclerView.ViewHolder.target(): View = when (this) {
        is MobilePhoneViewHolder -> contentLayout
        is SberPayViewHolder -> contentLayout
        else -> itemView
    }

    @Test
    fun showsProgressThenTheProductBothPricesAndOneRowOfEachMethod() {
        giveSubscription()
        val screen = show()
        val view = screen.requireView()
        // Right after show, only progress is visible because the answer is not rendered yet.
        assertTrue(view.shown(R.id.progress_indicator_layout) && !view.shown(R.id.content_layout))

        // Five rows means one row for each stubbed method.
        waitUntil { view.shown(R.id.content_layout) && screen.rows().size == 5 }
        assertFalse(view.shown(R.id.progress_indicator_layout))
        assertEquals("Gold", view.text(R.id.product_title))
        assertEquals("Monthly plan", view.text(R.id.product_subtitle))
        assertEquals("199 ₽", view.text(R.id.sbp_purchase_button_price))
        assertEquals("189 ₽", view.text(R.id.sber_pay_purchase_button_price))
        assertEquals(
            listOf(EripViewHolder::class, MobilePhoneViewHolder::class, NewCardViewHolder::class, SberPayViewHolder::class, SbpBankViewHolder::class),
            screen.rows().map { it::class }
        )
        assertEquals("Bank A", (screen.rows()[4] as SbpBankViewHolder).bankInfo.text.toString())
        // With no tap yet, the first row, ERIP, must already be highlighted.
        assertTrue(screen.rows()[0].itemView.selected())
    }

    @Test
    fun tappingARowSelectsItAndTheViewModelGetsIt() {
        giveSubscription()
        val screen = show()
        waitUntil { screen.rows().size == 5 }
        // Clicking each row in turn must make its item the active pay method and the only
        // highlighted row. NewCardViewHolder rows are left out of the highlight checks in both
        // directions.
        screen.content().methods.forEachIndexed { index, method ->
            screen.rows()[index].target().performClick()
            ShadowLooper.idleMainLooper()
            assertSame(method.item, screen.content().activePayMethod)
            val row = screen.rows()[index]
            if (row !is NewCardViewHolder) assertTrue(row.target().selected())
            screen.rows().filter { it !== row && it !is NewCardViewHolder }.forEach { assertFalse(it.target().selected()) }
        }

        // With only ERIP and NEW_CARD, the new card row is a NewCardMethodViewHolder. Unlike
        // NewCardViewHolder in the full list, it must show the highlight.
        giveSubscription("""{"type":"ERIP"},{"type":"NEW_CARD"}""")
        val plain = show()
        waitUntil { plain.rows().size == 2 }
        val newCard = plain.rows()[1] as NewCardMethodViewHolder
        newCard.itemView.performClick()
        ShadowLooper.idleMainLooper()
        assertSame(PaymentMethodItem.NewCardItem, plain.content().activePayMethod)
        assertTrue(plain.rows()[1].itemView.selected() && !plain.rows()[0].itemView.selected())
    }

    @Test
    fun eachBuyButtonStartsThePurchaseAtTheBackendWhichLeavesItUnpaid() {
        giveSubscription()
        // The purchase answer stays UNPAID and carries a payment URL, which the screen must open
        // in an activity.
        backend.answer("POST", "api/v1/purchases/s1/subscription", """{"status":"UNPAID","paymentUrl":"https://pay.example/s1"}""")
        val screen = show()
        waitUntil { screen.rows().size == 5 }
        // Row 3 is SBER_PAY. After this tap, every button must send SBER_PAY, whichever one is
        // pressed.
        screen.rows()[3].target().performClick()
        listOf(R.id.purchase_button, R.id.sbp_purchase_button, R.id.sber_pay_purchase_button).forEach { button ->
            backend.received.clear()
            screen.requireView().findViewById<View>(button).performClick()
            // peek waits without consuming the intent. The next line consumes it, so the following
            // round starts with none pending.
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            assertEquals("https://pay.example/s1", shadowOf(app).nextStartedActivity.dataString)
            val request = backend.received.first { it.method == "POST" }
            assertEquals("SBER_PAY", JSONObject(request.body).getString("paymentMethod"))
            // Loading must end as Done with no router error, even though the purchase stays
            // unpaid.
            assertEquals(LoadingStatus.Done, screen.model().loadingState.value)
            assertNull(router.errors.value)
        }
    }

    @Test
    fun backendErrorsReachTheRouter() {
        // No purchases answer is stubbed, so loading fails. The error reaches the router and the
        // screen keeps showing progress.
        val screen = show()
        waitUntil { router.errors.value != null }
        assertTrue(screen.requireView().shown(R.id.progress_indicator_layout))

        giveSubscription()
        backend.answer("POST", "api/v1/purchases/s1/subscription", """{"errorCode":"denied","errorId":"e1","message":"No"}""", 403)
        // Cleared so the wait below sees only the error from the purchase request.
        router.errors.value = null
        val again = show()
        waitUntil { again.rows().size == 5 }
        // The 403 on the subscription POST must leave loading as Done, set a router error and
        // start no activity.
        again.requireView().findViewById<View>(R.id.purchase_button).performClick()
        waitUntil { router.errors.value != null }
        assertEquals(LoadingStatus.Done, again.model().loadingState.value)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theNewCardBlockOpensPurchaseDetailsInTheHost() {
        giveSubscription()
        val screen = show()
        waitUntil { screen.rows().size == 5 }
        // Tapping the method block must navigate the host to PurchaseDetailsFragment with s1 as
        // its purchaseId argument.
        screen.requireView().findViewById<View>(R.id.payment_method_block).performClick()
        host.childFragmentManager.executePendingTransactions()
        val details = host.childFragmentManager.findFragmentById(R.id.pay_container) as PurchaseDetailsFragment
        assertEquals(PurchaseId("s1"), details.requireArguments().getSerializable("purchaseId"))
    }

    @Test
    fun buttonsHintAndMethodBlockFollowTheFlags() {
        giveSubscription()
        val screen = show()
        waitUntil { screen.rows().size == 5 }
        val view = screen.requireView()
        // All four combinations of the two flags are written straight into the Content state,
        // bypassing the backend. SberPay replaces the basic button, and SBP shows its own button.
        // The hint hides only when SBP shows without SberPay, and the method block shows only when
        // neither flag is set.
        for (sbp in listOf(false, true)) for (sberPay in listOf(false, true)) {
            screen.model().screenState.value = screen.content().copy(sbpButtonVisible = sbp, sberPayButtonVisible = sberPay)
            ShadowLooper.idleMainLooper()
            assertEquals(!sberPay, view.shown(R.id.basic_purchase_button_layout))
            assertEquals(sberPay, view.shown(R.id.sber_pay_purchase_button))
            assertEquals(sbp, view.shown(R.id.sbp_purchase_button))
            assertEquals(!(sbp && !sberPay), view.shown(R.id.subscription_update_new_card_hint))
            assertEquals(!sbp && !sberPay, view.shown(R.id.payment_method_block))
        }
    }
}
