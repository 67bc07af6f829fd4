/*
 * Models the coupon section as one of four states, each reporting whether the coupon list is
 * visible. Hidden always reports false, and the other three carry whatever flag their creator
 * sets.
 */
package ru.rustore.sdk.pay.internal

internal sealed interface CouponState {

    val listVisible: Boolean

    object Hidden : CouponState {
        override val listVisible: Boolean = false
    }

    data class NotSelected(
        override val listVisible: Boolean,
        val locked: Boolean,
        val coupons: List<Coupon>
    ) : CouponState

    data class Selected(
        override val listVisible: Boolean,
        val locked: Boolean,
        val selectedCoupon: Coupon,
        val coupons: List<Coupon>
    ) : CouponState

    data class Progress(
        override val listVisible: Boolean
    ) : CouponState
}
