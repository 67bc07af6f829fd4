package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.reactive.single.Single

internal class SendEventSingleFunction(
    private val vkrProxyComponentHolder: ReferrerComponents
) : (VkrProxyEventDto) -> Single<Unit> {

    /**
     * Each call builds a new Single that sends the given event through vkrEventRepository.
     */
    override fun invoke(event: VkrProxyEventDto): Single<Unit> {
        return Single.from(
            ReferrerSendAction(vkrProxyComponentHolder.vkrEventRepository, event, vkrProxyComponentHolder.jobScheduler)
        )
    }
}
