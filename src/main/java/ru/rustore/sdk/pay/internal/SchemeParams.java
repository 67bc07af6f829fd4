/*
 * Holds the app's parameter map as given; it may be null, which SchemeUrlProvider treats as a
 * missing scheme.
 */
package ru.rustore.sdk.pay.internal;

import java.util.Map;

public final class SchemeParams {
    public final Map<String, Object> params;

    public SchemeParams(Map<String, ? extends Object> params) {
        this.params = (Map<String, Object>) params;
    }
}
