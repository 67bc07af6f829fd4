/*
 * Holds a GatewayProvider in field repository and a SettingsSource in field analytics, both set
 * once at construction.
 */
package ru.rustore.sdk.pay.internal;

public final class OrderDependencies {
    public final GatewayProvider repository;
    public final SettingsSource analytics;

    public OrderDependencies(GatewayProvider gatewayProvider, SettingsSource settingsSource) {
        this.repository = gatewayProvider;
        this.analytics = settingsSource;
    }
}
