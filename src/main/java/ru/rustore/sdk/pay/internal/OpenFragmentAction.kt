/*
 * A transaction step: the navigator's fade is applied first, and then the container's content is
 * swapped.
 */
package ru.rustore.sdk.pay.internal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import ru.rustore.sdk.pay.R

/** Shows [fragment] in pay_container with the navigator's fade. */
internal open class OpenFragmentAction(
    private val navigator: FragmentNavigator,
    private val fragment: Fragment
) : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) {
        navigator.applyFadeTransition(transaction)
        // replace removes whatever was in pay_container, and the simple class name becomes the tag
        // for later lookup.
        transaction.replace(R.id.pay_container, fragment, fragment.javaClass.simpleName)
    }
}
