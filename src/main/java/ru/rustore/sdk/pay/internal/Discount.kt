/*
 * Groups a discount's coupons, bonuses and info into one public value.
 */
package ru.rustore.sdk.pay.internal

public data class Discount(
    val coupons: Coupons,
    val bonuses: Bonuses,
    val info: DiscountInfo
)
