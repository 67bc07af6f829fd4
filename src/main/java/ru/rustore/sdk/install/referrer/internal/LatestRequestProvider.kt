package ru.rustore.sdk.install.referrer.internal

internal class LatestRequestProvider(
    private val store: ReferrerApi,
) : () -> RefidRequestParams? {
    override fun invoke(): RefidRequestParams? {
        with(store.queue) {
            synchronized(lock) {
                // The newest request, since adding appends; null when the queue is empty.
                return loadEvents().lastOrNull()
            }
        }
    }
}
