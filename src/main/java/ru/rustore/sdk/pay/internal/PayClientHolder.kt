package ru.rustore.sdk.pay.internal

import android.content.Context
import ru.rustore.sdk.pay.model.RuStorePaymentException

/**
 * The pay SDK's start: [init] makes the one [PayComponent] the screens and their view models take
 * their collaborators from.
 */
internal object PayClientHolder {
    @JvmField
    @Volatile
    var component: PayComponent? = null

    @JvmStatic
    @Synchronized
    fun init(context: Context): PayComponent =
        component ?: PayComponent(context.applicationContext).also { component = it }

    @JvmStatic
    fun require(): PayComponent = component
        ?: throw RuStorePaymentException.RuStorePayClientNotCreated(
            "To get an instance of the RuStorePayClient, you must first initialize it"
        )
}
