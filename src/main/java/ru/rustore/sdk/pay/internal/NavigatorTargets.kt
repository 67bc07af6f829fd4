package ru.rustore.sdk.pay.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.core.os.bundleOf
import java.io.Serializable
import java.lang.ref.WeakReference
import ru.rustore.sdk.pay.R
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.Url

// FragmentNavigator's targets and transactions, in their plainest working form.

/** Shows [fragment] in pay_container with the navigator's fade. */
internal open class OpenFragmentAction(
    private val navigator: FragmentNavigator,
    private val fragment: Fragment
) : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) {
        navigator.applyFadeTransition(transaction)
        transaction.replace(R.id.pay_container, fragment, fragment.javaClass.simpleName)
    }
}

internal class ShowPurchaseProcessingAction(navigator: FragmentNavigator, fragment: Fragment) :
    OpenFragmentAction(navigator, fragment)

internal class ShowPurchaseResultAction(navigator: FragmentNavigator, fragment: Fragment) :
    OpenFragmentAction(navigator, fragment)

/** How a purchase ended: passed to the result screen under "purchaseResult". */
internal data class PurchaseOutcome(val purchaseId: PurchaseId, val success: Boolean) : Serializable

/** Once the cleared back stack has changed, shows the result screen (once per registration). */
internal class PurchaseResultBackStackListener(
    private val fragmentManager: FragmentManager,
    private val navigatorRef: WeakReference<FragmentNavigator>,
    private val result: PurchaseOutcome
) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        fragmentManager.removeOnBackStackChangedListener(this)
        navigatorRef.get()?.let { navigator ->
            val fragment = PurchaseResultFragment()
            fragment.arguments = bundleOf("purchaseResult" to result)
            navigator.commitToBackStack(fragment, ShowPurchaseResultAction(navigator, fragment))
        }
    }
}

/** Screens that wait on the purchase: a progress indicator. */
internal class PurchaseProcessingFragment : Fragment(R.layout.sdk_pay_progress_fragment)

internal class PurchaseStatusFragment : Fragment(R.layout.sdk_pay_progress_fragment)

internal class PurchaseDetailsFragment : Fragment(R.layout.sdk_pay_progress_fragment)

internal class BindingDetailsFragment : Fragment(R.layout.sdk_pay_progress_fragment)

internal class PurchaseResultFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        android.widget.TextView(inflater.context).apply { setText(R.string.sdk_pay_purchase_result) }
}

/** Screens that show a web page: the address is the argument under [key] (a String or a Url). */
internal open class WebPageFragment(private val key: String) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            when (val address = requireArguments().get(key)) {
                is Url -> loadUrl(address.value)
                is String -> loadUrl(address)
            }
        }
}

internal class AuthFragment : WebPageFragment("authUrl")

internal class PaymentWebViewFragment : WebPageFragment("paymentUrl")

internal class PaymentUrlFragment : WebPageFragment("paymentUrl")
