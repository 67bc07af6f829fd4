/*
 * Holds one AppConfig reference, set at construction and exposed as a public final field.
 */
package ru.rustore.sdk.pay.internal;

public final class AppConfigHolder {
    public final AppConfig config;

    public AppConfigHolder(AppConfig appConfig) {
        this.config = appConfig;
    }
}
