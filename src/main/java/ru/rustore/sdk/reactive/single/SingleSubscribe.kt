/*
 * Subscribes with lambdas and returns the link that tracks the current upstream disposable. Once
 * the link is disposed, neither lambda is called.
 */
package ru.rustore.sdk.reactive.single

import ru.rustore.sdk.reactive.core.Disposable

public fun <T> Single<T>.subscribe(
    onSuccess: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {},
): Disposable {
    val link = SequentialDisposable()
    subscribe(object : SingleObserver<T> {
        override fun onSubscribe(disposable: Disposable) = link.set(disposable)

        override fun onSuccess(value: T) {
            if (!link.isDisposed) onSuccess(value)
        }

        override fun onError(throwable: Throwable) {
            if (!link.isDisposed) onError(throwable)
        }
    })
    return link
}
