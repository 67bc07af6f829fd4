/*
 * Drives screen changes inside the payment host fragment's child fragment manager. Each show
 * method builds a screen fragment, puts its input into the arguments bundle and commits it through
 * commitToBackStack, mostly with a fade animation. While the host fragment is null, every fragment
 * navigation call is skipped. For the processing and result screens, the navigator can first pop
 * the whole stack and register a back stack listener that receives the input for the next screen.
 * External links leave the host and open through the context.
 */
package ru.rustore.sdk.pay.internal

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import java.lang.ref.WeakReference
import ru.rustore.sdk.pay.R
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.Url

internal class FragmentNavigator(val context: Context) {
    /**
     * Host whose child fragment manager carries all navigation. It must be set before any show
     * call, or the commits are silently dropped.
     */
    var fragment: PaymentHostFragment? = null

    fun getFragmentManager(): FragmentManager? =
        fragment?.childFragmentManager

    /**
     * Runs block to fill the transaction with animations and an add or replace. It then records
     * the transaction on the back stack under the target's simple class name, so one back press
     * undoes it as one step.
     */
    fun commitToBackStack(target: Fragment, block: (FragmentTransaction) -> Unit) {
        val fragmentManager = getFragmentManager()
        if (fragmentManager != null) {
            val transaction = fragmentManager.beginTransaction()
            block(transaction)
            transaction.addToBackStack(target.javaClass.simpleName)
            // commitAllowingStateLoss lets the commit go through even after the host's state was
            // saved, at the cost that the transaction may be lost when that state is restored.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * With an empty back stack, the processing screen is committed at once. Otherwise the stack is
     * cleared first and BackStackListener commits the screen afterwards, so it ends up as the only
     * back stack entry.
     */
    fun showPurchaseStatusOrWait(purchaseId: PurchaseId) {
        val fragmentManager = getFragmentManager()
        if (fragmentManager != null) {
            if (fragmentManager.getBackStackEntryCount() == 0) {
                val processingFragment = PurchaseProcessingFragment()
                processingFragment.setArguments(bundleOf("purchaseId" to purchaseId))
                commitToBackStack(processingFragment, ShowPurchaseProcessingAction(this, processingFragment))
                return
            }
            // Clear the whole back stack first; the listener opens the screen once it has changed
            fragmentManager.addOnBackStackChangedListener(
                BackStackListener(fragmentManager, WeakReference(this@FragmentNavigator), purchaseId)
            )
            // A null name with POP_BACK_STACK_INCLUSIVE removes every entry. The pop runs
            // asynchronously, which is why the next screen is opened from the listener and not
            // here.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    fun showPurchaseStatus(purchaseId: PurchaseId) {
        val statusFragment = PurchaseStatusFragment()
        statusFragment.setArguments(bundleOf("purchaseId" to purchaseId))
        commitToBackStack(statusFragment) { transaction ->
            applyFadeTransition(transaction)
            // replace removes the current screen in pay_container, unlike the add used for the web
            // view, payment URL and details screens, which stay layered over it.
            transaction.replace(R.id.pay_container, statusFragment, "ti")
        }
    }

    fun showAuth(url: Url) {
        val authFragment = AuthFragment()
        authFragment.setArguments(bundleOf("authUrl" to url))
        commitToBackStack(authFragment) { transaction ->
            applyFadeTransition(transaction)
            transaction.replace(R.id.pay_container, authFragment, "hr")
        }
    }

    /**
     * fromPayment chooses between two paths. When true, the stack is cleared and
     * PurchaseResultBackStackListener takes over. When false, the result screen is committed on
     * top of the current stack right away.
     */
    fun showPurchaseResult(result: PurchaseOutcome, fromPayment: Boolean) {
        val fragmentManager = getFragmentManager()
        if (fragmentManager != null) {
            if (fromPayment) {
                fragmentManager.addOnBackStackChangedListener(
                    PurchaseResultBackStackListener(fragmentManager, WeakReference(this@FragmentNavigator), result)
                )
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                val purchaseResultFragment = PurchaseResultFragment()
                purchaseResultFragment.setArguments(bundleOf("purchaseResult" to result))
                commitToBackStack(purchaseResultFragment, ShowPurchaseResultAction(this, purchaseResultFragment))
            }
        }
    }

    fun showPaymentWebView(url: Url) {
        val webViewFragment = PaymentWebViewFragment()
        // Only the raw string of the Url goes into the bundle here, while showAuth stores the Url
        // object itself.
        webViewFragment.setArguments(bundleOf("paymentUrl" to url.value))
        commitToBackStack(webViewFragment) { transaction ->
            applyFadeTransition(transaction)
            // add keeps the previous screen underneath, so popping this entry shows it again.
            transaction.add(R.id.pay_container, webViewFragment, "bi")
        }
    }

    fun showPaymentUrl(url: Url) {
        val paymentUrlFragment = PaymentUrlFragment()
        paymentUrlFragment.setArguments(bundleOf("paymentUrl" to url.value))
        commitToBackStack(paymentUrlFragment) { transaction ->
            applyFadeTransition(transaction)
            transaction.add(R.id.pay_container, paymentUrlFragment, "ji")
        }
    }

    fun showPurchaseDetails(purchaseId: PurchaseId) {
        val detailsFragment = PurchaseDetailsFragment()
        detailsFragment.setArguments(bundleOf("purchaseId" to purchaseId))
        commitToBackStack(detailsFragment) { transaction ->
            applyFadeTransition(transaction)
            transaction.add(R.id.pay_container, detailsFragment, "d2")
        }
    }

    /**
     * Opens the link in another app through an ACTION_VIEW intent. runCatching swallows any
     * failure, such as no app able to handle the link, so this call does not throw.
     */
    fun openExternalUrl(url: String) {
        runCatching {
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.let {
                context.startActivity(it)
            }
        }
    }

    fun showBindingFragment(bindingId: String, purchaseId: PurchaseId) {
        val bindingFragment = PurchaseWithSbpFragment()
        // The raw binding id is wrapped in BindingId before it goes into the bundle, while
        // showBindingDetails passes its key as a plain string.
        bindingFragment.setArguments(bundleOf(
            "bindingId" to BindingId(bindingId),
            "purchaseId" to purchaseId
        ))
        commitToBackStack(bindingFragment) { transaction ->
            applyFadeTransition(transaction)
            transaction.replace(R.id.pay_container, bindingFragment, "cj")
        }
    }

    fun showBindingDetails(bindingIdKey: String) {
        val bindingDetailsFragment = BindingDetailsFragment()
        bindingDetailsFragment.setArguments(bundleOf("bindingIdKey" to bindingIdKey))
        commitToBackStack(bindingDetailsFragment) { transaction ->
            applyFadeTransition(transaction)
            transaction.replace(R.id.pay_container, bindingDetailsFragment, "mi")
        }
    }

    /**
     * The entering screen fades in. The other three slots (exit, pop enter and pop exit) all use
     * the fade out animation.
     */
    fun applyFadeTransition(transaction: FragmentTransaction) {
        transaction.setCustomAnimations(
            R.anim.sdk_pay_anim_fade_in,
            R.anim.sdk_pay_anim_fade_out,
            R.anim.sdk_pay_anim_fade_out,
            R.anim.sdk_pay_anim_fade_out
        )
    }

    /**
     * One-shot listener that finishes showPurchaseStatusOrWait once the stack has been cleared. It
     * holds the navigator through a WeakReference so a pending listener does not keep it alive. If
     * the navigator is gone, nothing is shown.
     */
    class BackStackListener(
        val fragmentManager: FragmentManager,
        val navigatorRef: WeakReference<FragmentNavigator>,
        val purchaseId: PurchaseId
    ) : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            // Unregisters itself before committing, because its own commit changes the back stack
            // again and would otherwise fire this listener once more and open another processing
            // screen.
            fragmentManager.removeOnBackStackChangedListener(this)
            navigatorRef.get()?.let { navigator ->
                PurchaseProcessingFragment().let { processingFragment ->
                    processingFragment.setArguments(bundleOf("purchaseId" to purchaseId))
                    navigator.commitToBackStack(
                        processingFragment,
                        ShowPurchaseProcessingAction(navigator, processingFragment)
                    )
                }
            }
        }
    }
}
