/*
 * Accepts any Throwable and does nothing, turning an error into Unit.
 */
package ru.rustore.sdk.install.referrer.internal

internal object IgnoreThrowableFunction : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
    }
}
