package ru.rustore.sdk.reactive.single

/** Turns an error into the value [fallback] gives; an error thrown by [fallback] goes downstream. */
public fun <T> Single<T>.onErrorReturn(fallback: (Throwable) -> T): Single<T> =
    lift(
        { value, downstream, _ -> downstream.onSuccess(value) },
        { throwable, downstream, _ -> downstream.onSuccess(fallback(throwable)) }
    )
