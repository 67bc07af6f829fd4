/*
 * Ignores its Unit input and returns the request it was built with.
 */
package ru.rustore.sdk.install.referrer.internal

internal class ReferrerResultProvider(
    private val result: FsaEventRequest
) : (Unit) -> FsaEventRequest {

    override fun invoke(unit: Unit): FsaEventRequest = result
}
