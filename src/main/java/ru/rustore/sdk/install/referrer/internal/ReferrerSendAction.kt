package ru.rustore.sdk.install.referrer.internal

internal class ReferrerSendAction(
    private val repository: ServicePair,
    private val request: VkrProxyEventDto
) : () -> Unit {

    /**
     * Runs synchronously on whatever thread invokes this action.
     */
    override fun invoke() {
        repository.first.saveEvent(request)
    }

}
