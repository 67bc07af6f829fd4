/*
 * A handle to stop a subscription and to check whether it has been stopped.
 */
package ru.rustore.sdk.reactive.core

public interface Disposable {
    public fun dispose()

    public val isDisposed: Boolean
}
