/*
 * Builds the display strings for a payment amount: with discount info it formats the original
 * price, the coupon and bonus deductions and the total; otherwise it reuses the label's value for
 * both price slots.
 */
package ru.rustore.sdk.pay.internal;

import ru.rustore.sdk.pay.model.AmountLabel;

public final class AmountDisplayMapper {
    public final ResourceProvider resources;

    public final AmountFormatter amountFormatter;

    public AmountDisplayMapper(ResourceProvider resources, AmountFormatter amountFormatter) {
        this.resources = resources;
        this.amountFormatter = amountFormatter;
    }

    /**
     * Returns early on the discount path. The fallback path is taken both when the source has no
     * discount and when the discount carries no info.
     */
    public final AmountDisplay buildAmountDisplay(AmountSource amountSource, AmountLabel amountLabel) {
        DiscountInfo discountInfo;
        Discount discount = amountSource.discount;
        String bonusesText = null;
        if (discount != null) {
            discountInfo = discount.info;
        } else {
            discountInfo = null;
        }
        if (discountInfo != null) {
            String originalText = AmountFormatter.format(discountInfo.originalPrice);
            long couponDiscount = discountInfo.couponDiscount;
            Long couponValue = Long.valueOf(couponDiscount);
            // Only positive amounts get a line. A coupon discount of 0 gives null coupon text,
            // while 150 gives "-" followed by the formatted 150. Bonuses follow the same rule.
            if (couponDiscount <= 0) {
                couponValue = null;
            }
            String couponText = couponValue != null ? "-" + AmountFormatter.format(couponValue.longValue()) : null;
            long bonusesDiscount = discountInfo.bonusesDiscount;
            Long bonusesValue = Long.valueOf(bonusesDiscount);
            if (bonusesDiscount <= 0) {
                bonusesValue = null;
            }
            if (bonusesValue != null) {
                bonusesText = "-" + AmountFormatter.format(bonusesValue.longValue());
            }
            return new AmountDisplay(originalText, couponText, bonusesText, AmountFormatter.format(discountInfo.totalPrice), false);
        }
        // The same string fills both the original and the total slots, with no coupon or bonus
        // text.
        String replace = u8.o_2.f0(amountLabel.getValue(), ",00", "");
        return new AmountDisplay(replace, null, null, replace, false);
    }
}
