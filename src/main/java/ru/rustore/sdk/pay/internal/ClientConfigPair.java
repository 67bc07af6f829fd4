/*
 * Pairs a ClientSource with a ConfigSource so both can be passed around as one value.
 */
package ru.rustore.sdk.pay.internal;

public final class ClientConfigPair {
    public final ClientSource client;
    public final ConfigSource config;

    public ClientConfigPair(ClientSource client, ConfigSource config) {
        this.client = client;
        this.config = config;
    }
}
