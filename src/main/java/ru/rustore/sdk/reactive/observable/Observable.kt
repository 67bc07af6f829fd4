/*
 * A minimal multi-value stream. On subscribe, Observable.create gives the observer a CreateEmitter
 * as its disposable and then runs the source with that emitter. Anything the source throws is
 * turned into onError.
 */
package ru.rustore.sdk.reactive.observable

import ru.rustore.sdk.reactive.core.Disposable
import java.util.concurrent.atomic.AtomicBoolean

public interface ObservableObserver<T> {
    public fun onSubscribe(disposable: Disposable)

    public fun onNext(item: T)

    public fun onError(throwable: Throwable)

    public fun onComplete()
}

public interface ObservableEmitter<T> : Disposable {
    public fun onNext(item: T)

    public fun onError(throwable: Throwable)

    public fun onComplete()
}

public abstract class Observable<T> {

    public abstract fun subscribe(observer: ObservableObserver<T>)

    public companion object {
        public fun <T> create(source: (ObservableEmitter<T>) -> Unit): Observable<T> = object : Observable<T>() {
            override fun subscribe(observer: ObservableObserver<T>) {
                val emitter = CreateEmitter(observer)
                // onSubscribe comes before the source runs, so the observer can dispose before any
                // item arrives.
                observer.onSubscribe(emitter)
                try {
                    source(emitter)
                } catch (throwable: Throwable) {
                    // A throw after onComplete or onError is dropped, since the emitter has
                    // already finished.
                    emitter.onError(throwable)
                }
            }
        }
    }
}

/** Items pass until the first terminal signal or dispose; nothing passes after that. */
private class CreateEmitter<T>(private val observer: ObservableObserver<T>) : ObservableEmitter<T> {
    private val disposed = AtomicBoolean()

    override val isDisposed: Boolean get() = disposed.get()

    override fun onNext(item: T) {
        // onNext does not set the flag, so any number of items can pass; only terminal signals and
        // dispose set it.
        if (!disposed.get()) observer.onNext(item)
    }

    override fun onError(throwable: Throwable) {
        // compareAndSet lets only one of onError or onComplete through, even when two threads
        // race.
        if (disposed.compareAndSet(false, true)) observer.onError(throwable)
    }

    override fun onComplete() {
        if (disposed.compareAndSet(false, true)) observer.onComplete()
    }

    override fun dispose() {
        disposed.set(true)
    }
}
