/*
 * Transforms the value; a throwing mapper sends its error downstream.
 */
package ru.rustore.sdk.reactive.single

public fun <T, R> Single<T>.map(mapper: (T) -> R): Single<R> =
    lift({ value, downstream, _ -> downstream.onSuccess(mapper(value)) })
