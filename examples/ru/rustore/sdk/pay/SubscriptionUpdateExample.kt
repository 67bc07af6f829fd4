package ru.rustore.sdk.pay

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.rustore.sdk.pay.internal.OpenFragmentAction
import ru.rustore.sdk.pay.internal.PayClientHolder
import ru.rustore.sdk.pay.internal.SbpBankViewHolder
import ru.rustore.sdk.pay.internal.SubscriptionUpdateFragment
import ru.rustore.sdk.waitUntil

/**
 * Example: an app hosts the pay screens in its activity; the host shows the subscription update
 * screen (E5) against the payment backend stand-in; the example prints the product, the prices and
 * the payment-method rows, picks SberPay, buys (the stand-in leaves the purchase unpaid and names a
 * payment page) and opens the new-card details.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionUpdateExample {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun run() = PaymentBackend().use { backend ->
        backend.install(app)
        // Methods come in the order ERIP, MOBILE_PHONE, NEW_CARD, SBER_PAY, SBP; only the SBP
        // entry carries a bank name and logos.
        backend.answer(
            "GET", "api/v1/purchases/applications/${app.packageName}",
            """{"purchases":[{"purchaseId":"s1","productType":"SUBSCRIPTION","title":"Gold plan","description":"Monthly, cancel any time",
               "imageUrl":"${backend.url}gold.png","sbpPrice":"199 ₽","sberPayPrice":"189 ₽","paymentMethods":[{"type":"ERIP"},
               {"type":"MOBILE_PHONE"},{"type":"NEW_CARD"},{"type":"SBER_PAY"},
               {"type":"SBP","bankLogo":"${backend.url}a.png","bankName":"Bank A","paymentSystemLogo":"${backend.url}sbp.png"}]}]}"""
        )
        // UNPAID with a paymentUrl is what leads the screen to open the payment page instead of
        // finishing.
        backend.answer("POST", "api/v1/purchases/s1/subscription", """{"status":"UNPAID","paymentUrl":"https://pay.example/s1"}""")

        val navigator = PayClientHolder.init(app).router.value.navigator
        val host = showPaymentHost()

        val fragment = SubscriptionUpdateFragment()
        navigator.commitToBackStack(fragment, OpenFragmentAction(navigator, fragment))
        // Flushing the commit makes the fragment's view exist, so requireView does not throw.
        host.childFragmentManager.executePendingTransactions()
        val screen = fragment.requireView()
        // Read straight after the commit, so it shows the progress state before the backend
        // answers.
        println("E5 SubscriptionUpdateFragment: progress shown ${screen.shown(R.id.progress_indicator_layout)}")
        val list = screen.findViewById<RecyclerView>(R.id.payment_methods)
        waitUntil { list.childCount > 0 }
        println(
            "E5 SubscriptionUpdateFragment: product \"${screen.text(R.id.product_title)}\" (\"${screen.text(R.id.product_subtitle)}\"), " +
                "SBP price ${screen.text(R.id.sbp_purchase_button_price)}, SberPay price ${screen.text(R.id.sber_pay_purchase_button_price)}"
        )
        printRows(list)
        // Index 3 is the fourth laid-out row; with rows in the answer's order that is the SBER_PAY
        // entry. Idling applies the selection before the rows are printed again.
        list.getChildAt(3).findViewById<View>(R.id.sber_pay_item_content_layout).performClick()
        ShadowLooper.idleMainLooper()
        printRows(list)

        screen.findViewById<View>(R.id.purchase_button).performClick()
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity below can
        // still take it.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // first throws if no POST was recorded, so the print runs only after the buy request
        // reached the backend.
        val request = backend.received.first { it.method == "POST" }
        println("E5 SubscriptionUpdateFragment: buy sent ${request.method} /${request.path} ${request.body}; payment page opened ${shadowOf(app).nextStartedActivity.dataString}")

        screen.findViewById<View>(R.id.payment_method_block).performClick()
        host.childFragmentManager.executePendingTransactions()
        val shown = host.childFragmentManager.findFragmentById(R.id.pay_container)!!
        println("E5 SubscriptionUpdateFragment: new-card block opened ${shown.javaClass.simpleName} with ${shown.requireArguments().get("purchaseId")}")
    }

    /**
     * For each laid-out row, the name comes from an SbpBankViewHolder's bankInfo, else from the
     * payment_method_name TextView, else the literal "SberPay". A row is marked selected when its
     * background, or its first child's, is a GradientDrawable whose default color is 0xFFE3EEFF.
     */
    private fun printRows(list: RecyclerView) = println(
        "E5 SubscriptionUpdateFragment: rows " + (0 until list.childCount).joinToString { index ->
            val holder = list.getChildViewHolder(list.getChildAt(index))
            val name = (holder as? SbpBankViewHolder)?.bankInfo?.text ?: list.getChildAt(index).findViewById<TextView?>(R.id.payment_method_name)?.text ?: "SberPay"
            val row = list.getChildAt(index)
            // A row with no background of its own is read through its first child; the as? cast
            // leaves background null for other drawable types.
            val background = (row.background ?: (row as ViewGroup).getChildAt(0).background) as? GradientDrawable
            "${holder.javaClass.simpleName}($name${if (background?.color?.defaultColor == 0xFFE3EEFF.toInt()) ", selected" else ""})"
        }
    )
}
