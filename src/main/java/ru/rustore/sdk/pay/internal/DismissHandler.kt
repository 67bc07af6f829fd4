/*
 * Dismisses the navigator's open dialog, if one exists, even after state has been saved.
 */
package ru.rustore.sdk.pay.internal

internal class DismissHandler(
    private val closer: CloseInteractor
) : (Unit) -> Unit {

    override fun invoke(value: Unit) {
        closer.impl.navigator.dialog?.dismissAllowingStateLoss()
    }
}
