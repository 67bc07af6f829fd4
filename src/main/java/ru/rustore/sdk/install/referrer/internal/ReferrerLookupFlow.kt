package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap

internal class ReferrerLookupFlow(
    private val service: ServicePair,
) : (VkrProxyEventDto?) -> Single<Unit> {
    override fun invoke(dto: VkrProxyEventDto?): Single<Unit> {
        // No event means nothing to do, so this completes with Unit.
        if (dto == null) {
            return Single.from(UnitSupplier)
        }
        // Saving runs before deleting, so a failed save leaves the event in place.
        return Single.from(SaveEventAction(service.second.saver, dto))
            .flatMap {
                Single.from {
                    service.first.removeEvent(dto.id)
                }
            }
    }
}
