package ru.rustore.sdk.install.referrer.internal

internal object ReturnNullOnErrorFunction : (Throwable) -> GaidInfo? {

    /**
     * Any error becomes a null GaidInfo.
     */
    override fun invoke(throwable: Throwable): GaidInfo? {
        return null
    }
}
