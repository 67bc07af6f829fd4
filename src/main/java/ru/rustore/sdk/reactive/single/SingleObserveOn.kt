package ru.rustore.sdk.reactive.single

import ru.rustore.sdk.reactive.core.Dispatcher

/** Delivers the result on [dispatcher]. */
public fun <T> Single<T>.observeOn(dispatcher: Dispatcher): Single<T> =
    lift(
        { value, downstream, link -> dispatcher.execute { if (!link.isDisposed) downstream.onSuccess(value) } },
        { throwable, downstream, link -> dispatcher.execute { if (!link.isDisposed) downstream.onError(throwable) } }
    )
