/*
 * Holds one coupon's fields. toString is overridden to print the id under the key "id" instead of
 * "couponId", keeping the other fields in their declared order. resolution is the only nullable
 * field and prints as null when absent.
 */
package ru.rustore.sdk.pay.internal

data class CouponDto(
    val couponId: String,

    val nominal: Long,

    val shortDescription: String,

    val couponInterval: CouponInterval,

    val status: String,

    val resolution: String?,
    val segment: String
) {
    override fun toString(): String {
        return "CouponDto(id=$couponId, nominal=$nominal, shortDescription=$shortDescription, " +
                "couponInterval=$couponInterval, status=$status, resolution=$resolution, segment=$segment)"
    }
}
