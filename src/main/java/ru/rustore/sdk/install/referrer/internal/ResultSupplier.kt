/*
 * Supplies the referrer data fixed at construction, possibly null, each time it is invoked.
 */
package ru.rustore.sdk.install.referrer.internal
import ru.rustore.sdk.install.referrer.model.InstallReferrerData


internal class ResultSupplier(
    private val result: InstallReferrerData?
) : () -> InstallReferrerData? {

    override fun invoke(): InstallReferrerData? {
        return result
    }
}
