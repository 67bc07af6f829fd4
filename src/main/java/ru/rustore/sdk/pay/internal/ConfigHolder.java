package ru.rustore.sdk.pay.internal;

/**
 * Holds one FragmentNavigator, set once in the constructor.
 */
public final class ConfigHolder {
    public final FragmentNavigator config;

    public ConfigHolder(FragmentNavigator config) {
        this.config = config;
    }
}
