/*
 * Turns a NoEventsInQueueException into the fixed fallback count and rethrows every other error
 * unchanged.
 */
package ru.rustore.sdk.install.referrer.internal

internal class ErrorFallback(
    private val fallbackValue: Int
) : (Throwable) -> Int {
    override fun invoke(error: Throwable): Int {
        return if (error is NoEventsInQueueException) {
            fallbackValue
        } else {
            throw error
        }
    }
}
