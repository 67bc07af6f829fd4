/*
 * Runs action before passing the value on; if action throws, downstream gets that error.
 */
package ru.rustore.sdk.reactive.single

public fun <T> Single<T>.doOnSuccess(action: (T) -> Unit): Single<T> =
    lift({ value, downstream, _ ->
        action(value)
        downstream.onSuccess(value)
    })
