/*
 * Ignores its Unit argument and calls cancel on the holder's jobScheduler.
 */
package ru.rustore.sdk.install.referrer.internal

internal class CancelVkrJobFunction(
    private val vkrProxyComponentHolder: ReferrerComponents
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        vkrProxyComponentHolder.jobScheduler.cancel()
    }
}
