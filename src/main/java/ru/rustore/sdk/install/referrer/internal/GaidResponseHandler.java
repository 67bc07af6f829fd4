package ru.rustore.sdk.install.referrer.internal;

/** Receives the getAdv payload (may be null). */
public interface GaidResponseHandler {
    void invoke(String payload);
}
