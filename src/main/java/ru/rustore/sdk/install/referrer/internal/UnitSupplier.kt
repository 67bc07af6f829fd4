/*
 * Returns Unit, giving Single.from a supplier that succeeds without producing any value.
 */
package ru.rustore.sdk.install.referrer.internal

internal object UnitSupplier : () -> Unit {
    override fun invoke() = Unit
}
