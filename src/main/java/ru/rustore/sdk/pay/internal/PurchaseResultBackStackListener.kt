/*
 * Waits for one back-stack change on the fragment manager. It then opens a PurchaseResultFragment
 * whose purchaseResult argument holds the outcome, committing it through the navigator with a
 * ShowPurchaseResultAction.
 */
package ru.rustore.sdk.pay.internal

import androidx.fragment.app.FragmentManager
import androidx.core.os.bundleOf
import java.lang.ref.WeakReference

/** Once the cleared back stack has changed, shows the result screen (once per registration). */
internal class PurchaseResultBackStackListener(
    private val fragmentManager: FragmentManager,
    private val navigatorRef: WeakReference<FragmentNavigator>,
    private val result: PurchaseOutcome
) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        // Unregisters first, so that later back-stack changes, including the commit below, do not
        // run this again.
        fragmentManager.removeOnBackStackChangedListener(this)
        // The navigator is held weakly. If it has already been collected, no result screen is
        // shown, but the listener has still been removed.
        navigatorRef.get()?.let { navigator ->
            val fragment = PurchaseResultFragment()
            fragment.arguments = bundleOf("purchaseResult" to result)
            navigator.commitToBackStack(fragment, ShowPurchaseResultAction(navigator, fragment))
        }
    }
}
