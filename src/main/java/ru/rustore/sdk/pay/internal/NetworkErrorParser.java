package ru.rustore.sdk.pay.internal;

import java.util.Objects;

import kotlin.Result;
import org.json.JSONObject;

import ru.rustore.sdk.pay.model.RuStorePaymentException;

public final class NetworkErrorParser {
    /**
     * Malformed JSON is caught, never thrown, and ends in the generic fallback below.
     */
    public static RuStorePaymentException.RuStorePaymentNetworkException parseNetworkError(String json) {
        Object resultError;
        try {
            JSONObject jSONObject = new JSONObject(json);
            // Absent keys take defaults: {"errorCode":"X"} gives code "X", errorId "" and message
            // "Internal error".
            resultError = new RuStorePaymentException.RuStorePaymentNetworkException(jSONObject.optString("errorCode", "Internal error"), Objects.requireNonNull(jSONObject.optString("errorId", "")), Objects.requireNonNull(jSONObject.optString("message", "Internal error")), null);
        } catch (Throwable e) {
            resultError = new Result.Failure(e);
        }
        // Unparsable bodies fall back to a generic internal error
        if (resultError instanceof Result.Failure) {
            resultError = new RuStorePaymentException.RuStorePaymentNetworkException("Internal error", "", "Internal error", null);
        }
        return (RuStorePaymentException.RuStorePaymentNetworkException) resultError;
    }
}
