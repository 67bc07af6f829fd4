/*
 * Adds the payment fragment to the pay container under the tag "fp" inside a transaction the
 * caller supplies. The navigator's fade step runs on that transaction before the add.
 */
package ru.rustore.sdk.pay.internal

import androidx.fragment.app.FragmentTransaction
import ru.rustore.sdk.pay.R

internal class AddPaymentFragmentAction(
    private val paymentFlow: FragmentNavigator,
    private val paymentFragment: PaymentFragment
) : (FragmentTransaction) -> Unit {

    override operator fun invoke(transaction: FragmentTransaction) {
        paymentFlow.applyFadeTransition(transaction)
        transaction.add(R.id.pay_container, paymentFragment, "fp")
    }
}
