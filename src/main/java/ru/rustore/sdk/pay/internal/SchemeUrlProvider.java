/*
 * Builds the deep-link return URL from the app's "scheme" parameter, failing with
 * ApplicationSchemeWasNotProvided when it is absent.
 */
package ru.rustore.sdk.pay.internal;

import java.util.Map;

import ru.rustore.sdk.pay.model.RuStorePaymentException;
import ru.rustore.sdk.pay.model.Url;

public final class SchemeUrlProvider {
    public final SchemeParams params;

    public SchemeUrlProvider(SchemeParams schemeParams) {
        this.params = schemeParams;
    }

    public final Url getBackUrl() {
        Map<String, Object> map = this.params.params;
        Object value = map == null ? null : map.get("scheme");
        if (value == null) {
            throw new RuStorePaymentException.ApplicationSchemeWasNotProvided();
        }
        return new Url(value + "://rustore/sdkPay/back");
    }
}
