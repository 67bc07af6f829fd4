/*
 * Appends one FSA event request to the stored queue, loading, trimming and saving it while holding
 * the queue lock, so the newest request is always last.
 */
package ru.rustore.sdk.install.referrer.internal

internal class AddRequestAction(
    private val store: ReferrerApi,
    private val request: FsaEventRequest,
) : () -> Unit {
    override fun invoke() {
        with(store.queue) {
            synchronized(lock) {
                val events = loadEvents()
                val updated = events.toMutableList()
                // the queue holds at most 100 requests; the oldest one is dropped
                if (updated.size >= 100) {
                    updated.removeAt(0)
                }
                updated.add(request)
                saveEvents(updated)
            }
        }
    }
}
