/*
 * Pairs a ServiceProvider with a SettingsStore so both pass as a single value.
 */
package ru.rustore.sdk.pay.internal;

public final class ServicePair {
    public final ServiceProvider service;
    public final SettingsStore settings;

    public ServicePair(ServiceProvider service, SettingsStore settings) {
        this.service = service;
        this.settings = settings;
    }
}
