/*
 * Checked exception for network failures, with or without an IOException cause; the one-argument
 * form has none.
 */
package ru.rustore.sdk.install.referrer.internal;

import java.io.IOException;

public final class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message, null);
    }

    public NetworkException(String message, IOException cause) {
        super(message, cause);
    }
}
