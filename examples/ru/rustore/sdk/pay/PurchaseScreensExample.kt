package ru.rustore.sdk.pay

import android.content.pm.PackageInfo
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.rustore.sdk.pay.internal.BankAppsFragment
import ru.rustore.sdk.pay.internal.OpenFragmentAction
import ru.rustore.sdk.pay.internal.PayClientHolder
import ru.rustore.sdk.pay.internal.PaymentHostFragment
import ru.rustore.sdk.pay.internal.SberPayPurchaseFragment
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.waitUntil

/**
 * Example: an app hosts the pay screens in its activity; the host shows the purchase with an SBP
 * binding (E2), the SberPay purchase (E3) and the bank apps (E4) against the payment backend
 * stand-in, and the example prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseScreensExample {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun run() = PaymentBackend().use { backend ->
        backend.install(app)
        // p1 is a consumable and p2 a subscription flagged unitpayPlusPay; the user name lets
        // user_info be shown.
        backend.answer(
            "GET", "api/v1/purchases/applications/${app.packageName}",
            """{"purchases":[{"purchaseId":"p1","productType":"CONSUMABLE","title":"100 gems","imageUrl":"${backend.url}gems.png"},
               {"purchaseId":"p2","productType":"SUBSCRIPTION","title":"Gold plan","imageUrl":"${backend.url}gold.png","unitpayPlusPay":true}],
               "user":{"name":"Ann"}}"""
        )
        // The bank list for p2; each row carries a logo under the backend's url and a url of its
        // own.
        backend.answer(
            "GET", "api/v1/purchases/p2/banks",
            """{"banks":[{"name":"Bank A","packageName":"ru.bank.a","logoUrl":"${backend.url}a.png","url":"banka://pay/p2"},
               {"name":"Bank B","packageName":"ru.bank.b","logoUrl":"${backend.url}b.png","url":"bankb://pay/p2"}]}"""
        )
        // Registering both package names makes them appear installed to the screens that query the
        // package manager.
        listOf("ru.bank.a", "ru.bank.b").forEach { shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it }) }

        val navigator = PayClientHolder.init(app).router.value.navigator
        val host = showPaymentHost()

        // The binding screen is opened with binding "binding-1" for purchase p1.
        navigator.showBindingFragment("binding-1", PurchaseId("p1"))
        printPurchase("E2 PurchaseWithSbpFragment", host)
        show(navigator, SberPayPurchaseFragment(), "p2")
        printPurchase("E3 SberPayPurchaseFragment", host)

        show(navigator, BankAppsFragment(), "p2")
        val screen = shown(host)
        // Read before the list loads, so this reports whether the progress indicator is visible
        // while loading.
        println("E4 BankAppsFragment: progress shown ${screen.shown(R.id.bank_apps_progress_indicator)}")
        val list = screen.findViewById<RecyclerView>(R.id.bank_apps_list)
        // Stops on either rows or the empty-content view, so an empty bank list also ends the
        // wait.
        waitUntil { list.childCount > 0 || screen.shown(R.id.empty_content) }
        (0 until list.childCount).forEach { println("E4 BankAppsFragment: row ${list.getChildAt(it).text(R.id.bank_app_name)}") }
        // With no rows the safe call skips the click, and nextStartedActivity then prints null.
        list.getChildAt(0)?.performClick()
        println("E4 BankAppsFragment: click opened ${shadowOf(app).nextStartedActivity?.dataString}")
        // The count is taken before the close click; idleMainLooper lets the pop run before the
        // count is read again.
        val before = host.childFragmentManager.backStackEntryCount
        screen.findViewById<View>(R.id.toolbar_close_icon).performClick()
        ShadowLooper.idleMainLooper()
        println("E4 BankAppsFragment: close popped the back stack from $before to ${host.childFragmentManager.backStackEntryCount}")
    }

    /**
     * Puts the id under "purchaseId" as a PurchaseId and commits the fragment to the back stack
     * through the navigator.
     */
    private fun show(navigator: ru.rustore.sdk.pay.internal.FragmentNavigator, fragment: Fragment, purchaseId: String) {
        fragment.arguments = bundleOf("purchaseId" to PurchaseId(purchaseId))
        navigator.commitToBackStack(fragment, OpenFragmentAction(navigator, fragment))
    }

    /**
     * executePendingTransactions makes the last commit take effect before lookup. The !! and
     * requireView both throw if pay_container is empty or its fragment has no view.
     */
    private fun shown(host: PaymentHostFragment): View {
        host.childFragmentManager.executePendingTransactions()
        return host.childFragmentManager.findFragmentById(R.id.pay_container)!!.requireView()
    }

    /**
     * Content loads from the backend asynchronously, so this waits for a non-empty title. The user
     * name is printed only when user_info is visible.
     */
    private fun printPurchase(name: String, host: PaymentHostFragment) {
        val screen = shown(host)
        waitUntil { screen.text(R.id.product_title).isNotEmpty() }
        println(
            "$name: title \"${screen.text(R.id.product_title)}\", subtitle \"${screen.text(R.id.product_subtitle)}\", " +
                "user ${if (screen.shown(R.id.user_info)) screen.text(R.id.user_name) else "hidden"}, " +
                "store logo ${if (screen.shown(R.id.sdk_pay_rustore_logo)) "shown" else "hidden"}"
        )
    }
}
