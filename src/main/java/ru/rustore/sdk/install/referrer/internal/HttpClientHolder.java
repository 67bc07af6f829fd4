/*
 * Holds a single FsaHttpClient, rejected at construction if null.
 */
package ru.rustore.sdk.install.referrer.internal;

public final class HttpClientHolder {
    public final FsaHttpClient client;

    public HttpClientHolder(FsaHttpClient fsaHttpClient) {
        fsaHttpClient.getClass();
        this.client = fsaHttpClient;
    }
}
