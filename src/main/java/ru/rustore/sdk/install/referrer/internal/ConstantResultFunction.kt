/*
 * Maps any Unit input to the referrer data fixed at construction, which may be null.
 */
package ru.rustore.sdk.install.referrer.internal
import ru.rustore.sdk.install.referrer.model.InstallReferrerData


internal class ConstantResultFunction(
    private val result: InstallReferrerData?
) : (Unit) -> InstallReferrerData? {

    override fun invoke(unit: Unit): InstallReferrerData? {
        return result
    }
}
