package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap

internal class SendStoredVkrEventFlow(
    private val service: ServicePair,
) : (VkrProxyEventDto?) -> Single<Unit> {
    override fun invoke(dto: VkrProxyEventDto?): Single<Unit> {
        // No event means nothing to do, so this completes with Unit.
        if (dto == null) {
            return Single.from(UnitSupplier)
        }
        // Sending runs before deleting, so a failed send leaves the event in place.
        return Single.from(SendVkrEventAction(service.second.sender, dto))
            .flatMap {
                Single.from {
                    service.first.removeEvent(dto.id)
                }
            }
    }
}
