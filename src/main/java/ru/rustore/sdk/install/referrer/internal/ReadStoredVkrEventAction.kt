package ru.rustore.sdk.install.referrer.internal

internal class ReadStoredVkrEventAction(
    private val repository: ServicePair
) : () -> VkrProxyEventDto? {

    override fun invoke(): VkrProxyEventDto? {
        // Runs on the subscribing thread; null when no event is stored.
        return repository.first.readEvent()
    }

}
