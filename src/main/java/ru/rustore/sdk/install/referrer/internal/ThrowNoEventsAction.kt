/*
 * Always throws NoEventsInQueueException; its Nothing return type means it never returns normally.
 */
package ru.rustore.sdk.install.referrer.internal

internal object ThrowNoEventsAction : () -> Nothing {
    override fun invoke(): Nothing {
        throw NoEventsInQueueException()
    }
}
