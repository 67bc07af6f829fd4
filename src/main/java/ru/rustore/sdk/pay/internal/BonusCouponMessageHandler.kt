/*
 * Turns each UI event from the bonus and coupon flow into a short message for the user. Every
 * branch looks up a string resource through the fragment and hands it to the view's showMessage.
 * The safe call on fragment.view drops the message when the fragment has no view at that moment.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.R

internal class BonusCouponMessageHandler(val fragment: BonusCouponFragment) :
    (UiEvent) -> Unit {
    override fun invoke(message: UiEvent) {
        when (message) {
            is CouponSelectionError -> {
                fragment.view?.showMessage(fragment.getString(R.string.sdk_pay_coupon_selection_error))
            }
            is IdleEffect -> fragment.view?.showMessage(
                fragment.getString(
                    R.string.sdk_pay_coupon_unselect_error
                )
            )
            is CouponSelectLocked -> {
                fragment.view?.showMessage(fragment.getString(R.string.sdk_pay_coupon_select_locked_message))
            }
            is ErrorEffect -> {
                // ErrorEffect is shown with the coupon unselect locked text.
                fragment.view?.showMessage(fragment.getString(R.string.sdk_pay_coupon_unselect_locked_message))
            }
            is BonusesSelectionError -> {
                fragment.view?.showMessage(fragment.getString(R.string.sdk_pay_bonuses_selection_error))
            }
            is BonusesUnselectError -> {
                fragment.view?.showMessage(
                    fragment.getString(
                        R.string.sdk_pay_bonuses_unselect_error
                    )
                )
            }
            is BonusesSelectLocked -> {
                fragment.view?.showMessage(fragment.getString(R.string.sdk_pay_bonuses_select_locked_message))
            }
            is BonusesUnselectLocked -> {
                fragment.view?.showMessage(fragment.getString(R.string.sdk_pay_bonuses_unselect_locked_message))
            }
        }
    }
}
