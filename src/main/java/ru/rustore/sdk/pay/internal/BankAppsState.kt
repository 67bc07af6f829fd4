/*
 * Bank list screen state: loading, no installed apps, or the apps.
 */
package ru.rustore.sdk.pay.internal

internal sealed interface BankAppsState {
    object Progress : BankAppsState

    object Empty : BankAppsState

    class Content(val apps: List<BankApp>) : BankAppsState
}
