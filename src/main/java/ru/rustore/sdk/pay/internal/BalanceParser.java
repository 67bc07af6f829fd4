/*
 * Turns a balance JSON object into a BalanceResult made of optional coupons and bonuses sections
 * and a required summary. The sections are parsed inline, in the order coupons, bonuses, summary.
 * Any required field that is missing or of the wrong type makes org.json throw JSONException,
 * which propagates out of parse. So one malformed coupon fails the whole result rather than being
 * skipped.
 */
package ru.rustore.sdk.pay.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BalanceParser {
    public final CouponsMapper couponsMapper;
    public final BonusesMapper bonusesMapper;
    public final SummaryMapper summaryMapper;

    public BalanceParser(CouponsMapper couponsMapper, BonusesMapper bonusesMapper, SummaryMapper summaryMapper) {
        this.couponsMapper = couponsMapper;
        this.bonusesMapper = bonusesMapper;
        this.summaryMapper = summaryMapper;
    }

    /**
     * "coupons" and "bonuses" are read with optJSONObject, so an absent key or a non-object value
     * yields a null section. "summary" is read with getJSONObject and is mandatory.
     */
    public final BalanceResult parse(JSONObject root) throws JSONException {
        JSONObject couponsJson = root.optJSONObject("coupons");
        JSONObject bonusesJson = root.optJSONObject("bonuses");
        JSONObject summaryJson = root.getJSONObject("summary");
        CouponsSection couponsSection;
        if (couponsJson != null) {
            // Inside a present coupons object, the "available" and "selected" arrays and the
            // "state" string are all required.
            JSONArray availableJson = couponsJson.getJSONArray("available");
            a8.c_2 availableBuilder = s8.x_2.s();
            int availableCount = availableJson.length();
            for (int i = 0; i < availableCount; i++) {
                JSONObject couponJson = availableJson.getJSONObject(i);
                // Each available coupon needs a nested couponInterval object with startDate and
                // endDate strings. The dates are kept as raw strings and are not parsed or
                // compared.
                JSONObject intervalJson = couponJson.getJSONObject("couponInterval");
                String id = couponJson.getString("id");
                long nominal = couponJson.getLong("nominal");
                String shortDescription = couponJson.getString("shortDescription");
                String startDate = intervalJson.getString("startDate");
                String endDate = intervalJson.getString("endDate");
                CouponInterval interval = new CouponInterval(startDate, endDate);
                String status = couponJson.getString("status");
                // "resolution" is read through JsonUtils.optStringOrNull rather than getString,
                // unlike the other coupon fields.
                String resolution = JsonUtils.optStringOrNull(couponJson, "resolution");
                String segment = couponJson.getString("segment");
                availableBuilder.add(new Coupon(id, nominal, shortDescription, interval, status, resolution, segment));
            }
            // Each coupon is added to the object returned by s8.x_2.s(), which is then passed
            // through s8.x_2.i before it goes into the section. Selected coupons follow the same
            // steps below.
            a8.c_2 available = s8.x_2.i(availableBuilder);
            JSONArray selectedJson = couponsJson.getJSONArray("selected");
            a8.c_2 selectedBuilder = s8.x_2.s();
            int selectedCount = selectedJson.length();
            for (int i = 0; i < selectedCount; i++) {
                // Only the "id" of each selected element is read; any other keys in it are
                // ignored.
                String id = selectedJson.getJSONObject(i).getString("id");
                selectedBuilder.add(new SelectedCoupon(id));
            }
            a8.c_2 selected = s8.x_2.i(selectedBuilder);
            String state = couponsJson.getString("state");
            couponsSection = new CouponsSection(available, selected, state);
        } else {
            couponsSection = null;
        }
        BonusesSection bonusesSection;
        if (bonusesJson != null) {
            // The four bonus figures are read with getInt and must be present; only lockReason
            // goes through optStringOrNull.
            int availableBonuses = bonusesJson.getInt("availableBonuses");
            String state = bonusesJson.getString("state");
            String lockReason = JsonUtils.optStringOrNull(bonusesJson, "lockReason");
            int accrualAmount = bonusesJson.getInt("accrualAmount");
            int withdrawAmount = bonusesJson.getInt("withdrawAmount");
            int availableForWithdrawal = bonusesJson.getInt("availableForWithdrawal");
            bonusesSection = new BonusesSection(availableBonuses, state, lockReason, accrualAmount, withdrawAmount, availableForWithdrawal);
        } else {
            bonusesSection = null;
        }
        // All five summary figures are taken as given. totalDiscount is not checked against
        // couponDiscount plus bonusesDiscount, and amountToPay is not checked against fullPrice.
        long couponDiscount = summaryJson.getLong("couponDiscount");
        long bonusesDiscount = summaryJson.getLong("bonusesDiscount");
        long fullPrice = summaryJson.getLong("fullPrice");
        long amountToPay = summaryJson.getLong("amountToPay");
        long totalDiscount = summaryJson.getLong("totalDiscount");
        BalanceSummary summary = new BalanceSummary(couponDiscount, bonusesDiscount, fullPrice, amountToPay, totalDiscount);
        return new BalanceResult(couponsSection, bonusesSection, summary);
    }
}
