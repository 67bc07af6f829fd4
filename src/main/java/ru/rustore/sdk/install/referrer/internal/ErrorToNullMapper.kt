/*
 * Turns any Throwable into null, discarding the error itself.
 */
package ru.rustore.sdk.install.referrer.internal

internal object ErrorToNullMapper : (Throwable) -> Nothing? {

    override fun invoke(error: Throwable): Nothing? = null
}
