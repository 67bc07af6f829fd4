/*
 * Subscribes with plain lambdas and returns the observer itself as the Disposable. A single flag
 * guards delivery: items pass while it is clear, and the first terminal signal or dispose sets it.
 * After that, nothing more reaches the lambdas.
 */
package ru.rustore.sdk.reactive.observable

import ru.rustore.sdk.reactive.core.Disposable
import java.util.concurrent.atomic.AtomicBoolean

public fun <T> Observable<T>.subscribe(
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {},
    onNext: (T) -> Unit = {},
): Disposable {
    val observer = object : ObservableObserver<T>, Disposable {
        private val disposed = AtomicBoolean()

        @Volatile
        private var upstream: Disposable? = null

        override val isDisposed: Boolean get() = disposed.get()

        override fun dispose() {
            if (disposed.compareAndSet(false, true)) upstream?.dispose()
        }

        override fun onSubscribe(disposable: Disposable) {
            upstream = disposable
            // Handles a dispose that happened before the upstream arrived: the late upstream is
            // disposed at once.
            if (disposed.get()) disposable.dispose()
        }

        override fun onNext(item: T) {
            if (!disposed.get()) onNext(item)
        }

        override fun onError(throwable: Throwable) {
            if (disposed.compareAndSet(false, true)) onError(throwable)
        }

        override fun onComplete() {
            if (disposed.compareAndSet(false, true)) onComplete()
        }
    }
    subscribe(observer)
    return observer
}
