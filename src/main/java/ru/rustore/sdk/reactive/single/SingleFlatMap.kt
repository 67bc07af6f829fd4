/*
 * Chains a second Single built from the first value. The link switches to the inner subscription,
 * so disposing downstream cancels whichever step is running.
 */
package ru.rustore.sdk.reactive.single

import ru.rustore.sdk.reactive.core.Disposable

public fun <T, R> Single<T>.flatMap(mapper: (T) -> Single<R>): Single<R> =
    lift({ value, downstream, link ->
        mapper(value).subscribe(object : SingleObserver<R> {
            override fun onSubscribe(disposable: Disposable) = link.set(disposable)

            override fun onSuccess(value: R) {
                if (!link.isDisposed) downstream.onSuccess(value)
            }

            override fun onError(throwable: Throwable) {
                if (!link.isDisposed) downstream.onError(throwable)
            }
        })
    })
