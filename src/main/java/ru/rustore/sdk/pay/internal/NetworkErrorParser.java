/*
 * Turns a JSON error body into a network payment exception, filling in defaults for missing fields
 * and never throwing.
 */
package ru.rustore.sdk.pay.internal;

import java.util.Objects;

import org.json.JSONObject;

import ru.rustore.sdk.pay.model.RuStorePaymentException;

public final class NetworkErrorParser {
    public static RuStorePaymentException.RuStorePaymentNetworkException parseNetworkError(String json) {
        try {
            JSONObject body = new JSONObject(json);
            // Absent keys take the defaults: {"errorCode":"X"} yields code "X", id "" and message
            // "Internal error".
            return new RuStorePaymentException.RuStorePaymentNetworkException(body.optString("errorCode", "Internal error"), Objects.requireNonNull(body.optString("errorId", "")), Objects.requireNonNull(body.optString("message", "Internal error")), null);
        } catch (Throwable e) {
            // Unparsable bodies fall back to a generic internal error
            return new RuStorePaymentException.RuStorePaymentNetworkException("Internal error", "", "Internal error", null);
        }
    }
}
