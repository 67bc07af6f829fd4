/*
 * Chooses the purchase button label for a subscription period: both not-required kinds share one
 * format string, the standard period uses another, and each is filled with the period's own text.
 */
package ru.rustore.sdk.pay.internal;

import android.content.res.Resources;

import ru.rustore.sdk.pay.R;

public final class SubscriptionButtonText {
    /**
     * The label comes from the Resources the caller passes in, so it follows that resource set's
     * configuration; for example, a StandardPeriod's text fills the standard button format.
     */
    public static final String buttonText(SubscriptionPeriod subscriptionPeriod, Resources resources) {
        if (subscriptionPeriod instanceof SubscriptionPeriod.NotRequiredPeriod) {
            String string = resources.getString(R.string.sdk_pay_subs_not_required_period_purchase_button, ((SubscriptionPeriod.NotRequiredPeriod) subscriptionPeriod).text);
            return string;
        }
        if (subscriptionPeriod instanceof SubscriptionPeriod.NotRequiredTrial) {
            String string2 = resources.getString(R.string.sdk_pay_subs_not_required_period_purchase_button, ((SubscriptionPeriod.NotRequiredTrial) subscriptionPeriod).text);
            return string2;
        }
        if (subscriptionPeriod instanceof SubscriptionPeriod.StandardPeriod) {
            String string3 = resources.getString(R.string.sdk_pay_subs_standard_period_purchase_button, ((SubscriptionPeriod.StandardPeriod) subscriptionPeriod).text);
            return string3;
        } else {
            com.ironsource.gj.b();
            return null;
        }
    }
}
