/*
 * Moves the upstream subscription onto a dispatcher. Downstream gets its link at once, while
 * upstream's subscribe, and any work it does synchronously, runs as a dispatcher task.
 */
package ru.rustore.sdk.reactive.single

import ru.rustore.sdk.reactive.core.Dispatcher
import ru.rustore.sdk.reactive.core.Disposable

/** Subscribes upstream, and so runs its work, on [dispatcher]. */
public fun <T> Single<T>.subscribeOn(dispatcher: Dispatcher): Single<T> {
    val upstream = this
    return object : Single<T>() {
        override fun subscribe(observer: SingleObserver<T>) {
            val link = SequentialDisposable()
            observer.onSubscribe(link)
            dispatcher.execute {
                // A dispose that comes before the task runs skips the upstream subscription
                // entirely.
                if (link.isDisposed) return@execute
                upstream.subscribe(object : SingleObserver<T> {
                    override fun onSubscribe(disposable: Disposable) = link.set(disposable)

                    override fun onSuccess(value: T) {
                        // Results arrive on whatever thread upstream emits on; observeOn is what
                        // moves them elsewhere.
                        if (!link.isDisposed) observer.onSuccess(value)
                    }

                    override fun onError(throwable: Throwable) {
                        if (!link.isDisposed) observer.onError(throwable)
                    }
                })
            }
        }
    }
}
