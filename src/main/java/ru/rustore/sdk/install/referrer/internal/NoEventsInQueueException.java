/*
 * Checked exception with a fixed message that signals an empty event queue.
 */
package ru.rustore.sdk.install.referrer.internal;

public final class NoEventsInQueueException extends Exception {
    public NoEventsInQueueException() {
        super("No events in queue to send");
    }
}
