/*
 * Groups a ServiceLocator and a SettingsProvider so both travel together as one dependency.
 */
package ru.rustore.sdk.pay.internal;

public final class DependencyPair {
    public final ServiceLocator first;

    public final SettingsProvider second;

    public DependencyPair(ServiceLocator first, SettingsProvider second) {
        this.first = first;
        this.second = second;
    }
}
