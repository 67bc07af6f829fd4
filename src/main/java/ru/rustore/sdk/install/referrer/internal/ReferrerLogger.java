/*
 * Has only an empty constructor, with no logging methods or state.
 */
package ru.rustore.sdk.install.referrer.internal;

public final class ReferrerLogger {

    public ReferrerLogger() {
    }

}
