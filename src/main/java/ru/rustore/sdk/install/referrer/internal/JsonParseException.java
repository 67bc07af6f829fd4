/*
 * Checked exception for JSON parse failures, keeping the JSONException as its cause.
 */
package ru.rustore.sdk.install.referrer.internal;

import org.json.JSONException;

public final class JsonParseException extends Exception {
    public JsonParseException(String message, JSONException cause) {
        super(message, cause);
    }
}
