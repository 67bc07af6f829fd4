package ru.rustore.sdk.install.referrer.internal

internal class ClearEventFunction(
    private val vkrProxyComponentHolder: ReferrerComponents
) : (Unit) -> Unit {

    /**
     * Ignores its input and schedules the VKR sender job, which sends the stored event.
     */
    override fun invoke(unit: Unit) {
        vkrProxyComponentHolder.jobScheduler.scheduleEventSenderJob()
    }
}
