package ru.rustore.sdk.install.referrer.internal

import model.ClientInfo

internal object ReturnNullOnErrorFunction : (Throwable) -> ClientInfo? {

    /**
     * Any error becomes a null ClientInfo.
     */
    override fun invoke(throwable: Throwable): ClientInfo? {
        return null
    }
}
