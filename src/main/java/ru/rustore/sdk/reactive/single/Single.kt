/*
 * The core of a one-value stream, in which each emitter delivers at most one onSuccess or onError.
 * create calls onSubscribe, then runs a source with an emitter and turns a thrown exception into
 * an error; from wraps a function call the same way. lift and SequentialDisposable are the
 * plumbing the operators share. lift subscribes upstream, hands downstream a SequentialDisposable
 * that follows the current upstream, and routes each terminal signal through the operator's
 * callbacks, turning anything they throw into onError.
 */
package ru.rustore.sdk.reactive.single

import ru.rustore.sdk.reactive.core.Disposable
import java.util.concurrent.atomic.AtomicBoolean

public interface SingleObserver<T> {
    public fun onSubscribe(disposable: Disposable)

    public fun onSuccess(value: T)

    public fun onError(throwable: Throwable)
}

public interface SingleEmitter<T> : Disposable {
    public fun success(value: T)

    public fun error(throwable: Throwable)
}

public abstract class Single<T> {

    public abstract fun subscribe(observer: SingleObserver<T>)

    public companion object {
        public fun <T> create(source: (SingleEmitter<T>) -> Unit): Single<T> = object : Single<T>() {
            override fun subscribe(observer: SingleObserver<T>) {
                val emitter = CreateEmitter(observer)
                // Called before the source runs, so a dispose inside onSubscribe makes the emitter
                // drop the result.
                observer.onSubscribe(emitter)
                try {
                    source(emitter)
                } catch (throwable: Throwable) {
                    // If success has already fired, this is ignored because the emitter is
                    // finished.
                    emitter.error(throwable)
                }
            }
        }

        // callable runs on the subscribing thread during subscribe, and a throw from it becomes
        // onError.
        public fun <T> from(callable: () -> T): Single<T> = create { emitter -> emitter.success(callable()) }
    }
}

/** Passes the first terminal signal on; later ones, and any after dispose, are ignored. */
private class CreateEmitter<T>(private val observer: SingleObserver<T>) : SingleEmitter<T> {
    private val finished = AtomicBoolean()

    /**
     * Disposed and finished share one flag, so isDisposed is also true once a result has been
     * delivered.
     */
    override val isDisposed: Boolean get() = finished.get()

    override fun success(value: T) {
        if (finished.compareAndSet(false, true)) observer.onSuccess(value)
    }

    override fun error(throwable: Throwable) {
        if (finished.compareAndSet(false, true)) observer.onError(throwable)
    }

    /**
     * Dispose only marks the emitter as finished; a source that is still running is not
     * interrupted.
     */
    override fun dispose() {
        finished.set(true)
    }
}

/** Holds the disposable of the current upstream; disposing it disposes whatever is held. */
internal class SequentialDisposable : Disposable {
    @Volatile
    private var current: Disposable? = null
    private val disposed = AtomicBoolean()

    override val isDisposed: Boolean get() = disposed.get()

    /**
     * Replaces the held disposable without disposing the old one. If this holder is already
     * disposed, the new one is disposed at once.
     */
    fun set(disposable: Disposable) {
        current = disposable
        // The check comes after the write, so a dispose that races with set still reaches the new
        // disposable, either here or in dispose.
        if (disposed.get()) disposable.dispose()
    }

    override fun dispose() {
        if (disposed.compareAndSet(false, true)) current?.dispose()
    }
}

/** An operator: subscribes upstream with an observer that forwards to [downstream] what [onSuccess] and [onError] decide. */
internal inline fun <T, R> Single<T>.lift(
    crossinline onSuccess: (value: T, downstream: SingleObserver<R>, link: SequentialDisposable) -> Unit,
    crossinline onError: (throwable: Throwable, downstream: SingleObserver<R>, link: SequentialDisposable) -> Unit =
        { throwable, downstream, _ -> downstream.onError(throwable) },
): Single<R> {
    val upstream = this
    return object : Single<R>() {
        override fun subscribe(observer: SingleObserver<R>) {
            val link = SequentialDisposable()
            // Downstream gets the link before upstream subscribes, so it can dispose even while
            // upstream is still being set up.
            observer.onSubscribe(link)
            upstream.subscribe(object : SingleObserver<T> {
                override fun onSubscribe(disposable: Disposable) = link.set(disposable)

                override fun onSuccess(value: T) {
                    // Signals that arrive after downstream has disposed are dropped.
                    if (link.isDisposed) return
                    try {
                        onSuccess(value, observer, link)
                    } catch (throwable: Throwable) {
                        // A throw from the operator's callback becomes a downstream error; for
                        // example, a throwing mapper in map fails the Single.
                        observer.onError(throwable)
                    }
                }

                override fun onError(throwable: Throwable) {
                    if (link.isDisposed) return
                    try {
                        onError(throwable, observer, link)
                    } catch (error: Throwable) {
                        // A throw from the error callback replaces the original error downstream.
                        observer.onError(error)
                    }
                }
            })
        }
    }
}
