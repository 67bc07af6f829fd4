/*
 * Deletes every queued request whose requestId matches this one's, under the queue lock; when
 * nothing matches, the unchanged list is still saved.
 */
package ru.rustore.sdk.install.referrer.internal

internal class RemoveRequestAction(
    private val store: ReferrerApi,
    private val request: FsaEventRequest,
) : () -> Unit {
    override fun invoke() {
        val requestId = request.requestId
        with(store.queue) {
            synchronized(lock) {
                val events = loadEvents()
                val updated = events.filter { it.requestId != requestId }
                saveEvents(updated)
            }
        }
    }
}
