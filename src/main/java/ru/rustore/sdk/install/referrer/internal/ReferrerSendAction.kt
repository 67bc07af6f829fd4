package ru.rustore.sdk.install.referrer.internal

internal class ReferrerSendAction(
    private val repository: ServicePair,
    private val request: VkrProxyEventDto,
    private val scheduler: EventSenderScheduler
) : () -> Unit {

    /**
     * Runs synchronously on whatever thread invokes this action. The event is kept, then sent and
     * removed; a failed send leaves it for the sender job, scheduled then, and fails the action.
     */
    override fun invoke() {
        repository.first.saveEvent(request)
        runCatching { repository.second.sender.sendEvent(request) }
            .onFailure { scheduler.scheduleEventSenderJob() }
            .getOrThrow()
        repository.first.removeEvent(request.id)
    }

}
