/*
 * Reads whether the loyalty feature is on from the params of the current payment result. The
 * answer is off for a pending, success or missing result, and the method returns null for any
 * other result type.
 */
package ru.rustore.sdk.pay.internal;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class LoyaltyFeatureReader {
    public final StateSource stateHolder;
    public final LoyaltyMapper loyaltyMapper;

    public LoyaltyFeatureReader(StateSource stateHolder, LoyaltyMapper loyaltyMapper) {
        this.stateHolder = stateHolder;
        this.loyaltyMapper = loyaltyMapper;
    }

    public final LoyaltyFeature readLoyaltyFeature() {
        PaymentResult value = (PaymentResult) this.stateHolder.paymentState.resultHolder.reference.get();
        Map params;
        if (value instanceof PaymentResult.LoadedStatus) {
            params = ((PaymentResult.LoadedStatus) value).params;
        } else if (value instanceof PaymentResult.PendingStatus || value instanceof PaymentResult.SuccessStatus || value == null) {
            params = MapsKt.emptyMap();
        } else {
            // any other state is unexpected
            com.ironsource.gj.b();
            return null;
        }
        // Boolean.parseBoolean returns false for a null value, so a missing key gives false. Only
        // a value equal to "true", ignoring case, turns the feature on.
        return new LoyaltyFeature(Boolean.parseBoolean((String) params.get("featureLoyaltyEnabled")));
    }
}
