/*
 * Returns the newest queued FSA request, read under the queue lock, or null when the queue is
 * empty.
 */
package ru.rustore.sdk.install.referrer.internal

internal class LatestRequestProvider(
    private val store: ReferrerApi,
) : () -> FsaEventRequest? {
    override fun invoke(): FsaEventRequest? {
        with(store.queue) {
            synchronized(lock) {
                return loadEvents().lastOrNull()
            }
        }
    }
}
