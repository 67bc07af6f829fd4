/*
 * Adapts RemoveRequestAction into a flatMap step: it ignores the incoming Unit and returns a
 * Single that removes the request.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.reactive.single.Single

internal class RemoveRequestFlow(
    private val store: ReferrerApi,
    private val request: FsaEventRequest,
) : (Unit) -> Single<Unit> {
    override fun invoke(unit: Unit): Single<Unit> {
        return Single.from(RemoveRequestAction(store, request))
    }
}
