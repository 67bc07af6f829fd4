/*
 * A navigation action that opens the given fragment; the purchase-result back-stack listener
 * commits it.
 */
package ru.rustore.sdk.pay.internal

import androidx.fragment.app.Fragment

internal class ShowPurchaseResultAction(navigator: FragmentNavigator, fragment: Fragment) :
    OpenFragmentAction(navigator, fragment)
