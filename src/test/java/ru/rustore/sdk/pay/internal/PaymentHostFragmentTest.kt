/*
 * Checks that the navigator taken from the PayClientHolder component puts screens into the
 * pay_container of a PaymentHostFragment shown in an activity. Each test resets the holder,
 * initialises a new component and shows the host. It then calls one navigator method and inspects
 * the child fragment found in the container, along with its arguments.
 */
package ru.rustore.sdk.pay.internal

import android.view.View
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import ru.rustore.sdk.pay.R
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.showPaymentHost

@RunWith(RobolectricTestRunner::class)
class PaymentHostFragmentTest {
    private lateinit var host: PaymentHostFragment
    private lateinit var navigator: FragmentNavigator

    @Before
    fun showHost() {
        // The holder is cleared before init so that each test starts from no component.
        PayClientHolder.component = null
        navigator = PayClientHolder.init(RuntimeEnvironment.getApplication()).router.value.navigator
        host = showPaymentHost()
    }

    private fun shownInContainer(): Fragment {
        // Draining the main looper lets pending work run before the lookup. The parent check
        // proves the fragment's view is attached inside the container, not merely registered with
        // the child manager.
        ShadowLooper.idleMainLooper()
        val shown = host.childFragmentManager.findFragmentById(R.id.pay_container)!!
        val container = host.requireView().findViewById<View>(R.id.pay_container)
        assertTrue(shown.requireView().parent === container)
        return shown
    }

    @Test
    fun showPurchaseStatusPutsTheStatusScreenIntoTheContainer() {
        navigator.showPurchaseStatus(PurchaseId("purchase-1"))

        val shown = shownInContainer()
        assertTrue(shown is PurchaseStatusFragment)
        assertEquals(PurchaseId("purchase-1"), shown.requireArguments().getSerializable("purchaseId"))
    }

    @Test
    fun showBindingFragmentPutsThePurchaseWithSbpScreenIntoTheContainer() {
        navigator.showBindingFragment("binding-1", PurchaseId("purchase-2"))

        val shown = shownInContainer()
        assertTrue(shown is PurchaseWithSbpFragment)
        // The plain string given to showBindingFragment arrives in the arguments wrapped as a
        // BindingId.
        assertEquals(BindingId("binding-1"), shown.requireArguments().getSerializable("bindingId"))
        assertTrue(shown.requireView().findViewById<View>(R.id.product_title) != null)
    }
}
