/*
 * Ignores its Unit input and asks the FSA job scheduler to schedule the event sender job.
 */
package ru.rustore.sdk.install.referrer.internal

internal class ScheduleFsaSenderAction(
    private val parent: ReferrerComponents,
) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        parent.fsaJobScheduler.scheduleEventSenderJob()
    }
}
