/*
 * Takes a config state and replaces the progress holder's purchase branding with one built from
 * the config's purchase info branding.
 */
package ru.rustore.sdk.pay.internal

internal class ConfigStateUpdater(
    private val stateHolder: ConfigStateHolder
) : (ConfigState) -> Unit {

    override operator fun invoke(config: ConfigState) {
        stateHolder.progressHolder.purchaseBranding = PurchaseBranding(config.purchaseInfo.branding)
    }
}
