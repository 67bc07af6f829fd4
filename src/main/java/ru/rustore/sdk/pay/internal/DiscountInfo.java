/*
 * Immutable value holding five price and discount amounts as longs, with field-by-field equality,
 * a matching hash and a readable string form; the constructor checks no relation between the
 * amounts.
 */
package ru.rustore.sdk.pay.internal;

public final class DiscountInfo {
    public final long originalPrice;
    public final long totalPrice;
    public final long totalDiscount;
    public final long couponDiscount;
    public final long bonusesDiscount;

    public DiscountInfo(long originalPrice, long totalPrice, long totalDiscount, long couponDiscount, long bonusesDiscount) {
        this.originalPrice = originalPrice;
        this.totalPrice = totalPrice;
        this.totalDiscount = totalDiscount;
        this.couponDiscount = couponDiscount;
        this.bonusesDiscount = bonusesDiscount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DiscountInfo)) {
            return false;
        }
        DiscountInfo discountInfo = (DiscountInfo) obj;
        // Two instances are equal only when all five amounts match.
        if (this.originalPrice != discountInfo.originalPrice || this.totalPrice != discountInfo.totalPrice || this.totalDiscount != discountInfo.totalDiscount || this.couponDiscount != discountInfo.couponDiscount || this.bonusesDiscount != discountInfo.bonusesDiscount) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields as
        // ((((h(originalPrice)*31+h(totalPrice))*31+h(totalDiscount))*31+h(couponDiscount))*31+h(bonusesDiscount)).
        // For example, originalPrice 1 with the rest 0 gives 31^4 = 923521, and larger values wrap
        // in int arithmetic.
        return Long.hashCode(this.bonusesDiscount) + (Long.hashCode(couponDiscount) + (Long.hashCode(totalDiscount) + (Long.hashCode(totalPrice) + Long.hashCode(this.originalPrice) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        // Prints, for example, "DiscountInfo(originalPrice=100, totalPrice=80, totalDiscount=20,
        // couponDiscount=20, bonusesDiscount=0)".
        StringBuilder sb = new StringBuilder();
        sb.append("DiscountInfo(originalPrice=");
        sb.append(this.originalPrice);
        sb.append(", totalPrice=");
        sb.append(this.totalPrice);
        sb.append(", totalDiscount=");
        sb.append(this.totalDiscount);
        sb.append(", couponDiscount=");
        sb.append(this.couponDiscount);
        sb.append(", bonusesDiscount=");
        sb.append(this.bonusesDiscount);
        sb.append(')');
        return sb.toString();
    }
}
