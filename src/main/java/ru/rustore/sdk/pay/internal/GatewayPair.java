/*
 * Pairs a GatewayProvider with a SettingsSource, both fixed at construction, so they pass as one
 * value.
 */
package ru.rustore.sdk.pay.internal;

public final class GatewayPair {

    public final GatewayProvider gateway;

    public final SettingsSource settings;

    public GatewayPair(GatewayProvider gateway, SettingsSource settings) {
        this.gateway = gateway;
        this.settings = settings;
    }
}
