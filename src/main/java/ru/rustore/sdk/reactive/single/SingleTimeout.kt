/*
 * Adds a deadline to a Single using one shared scheduler thread, which is a daemon and so does not
 * keep the JVM alive. The timer task and the upstream race to set one flag. Whichever sets it
 * first decides the outcome, and the other side is cancelled or ignored.
 */
package ru.rustore.sdk.reactive.single

import ru.rustore.sdk.reactive.core.Disposable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

private val timer = Executors.newSingleThreadScheduledExecutor { runnable ->
    Thread(runnable, "single-timeout").apply { isDaemon = true }
}

/** Fails with [TimeoutException] when no signal comes within [time]; the upstream is then disposed. */
public fun <T> Single<T>.timeout(time: Long, unit: TimeUnit): Single<T> {
    val upstream = this
    return object : Single<T>() {
        override fun subscribe(observer: SingleObserver<T>) {
            val link = SequentialDisposable()
            val done = AtomicBoolean()
            observer.onSubscribe(link)
            // Scheduled before upstream subscribes, so the deadline also covers any synchronous
            // work in upstream's subscribe.
            val timeout = timer.schedule({
                if (done.compareAndSet(false, true)) {
                    link.dispose()
                    // For example, timeout(30, TimeUnit.SECONDS) fails with the message "No result
                    // within 30 seconds".
                    observer.onError(TimeoutException("No result within $time ${unit.name.lowercase()}"))
                }
            }, time, unit)
            upstream.subscribe(object : SingleObserver<T> {
                override fun onSubscribe(disposable: Disposable) = link.set(disposable)

                override fun onSuccess(value: T) {
                    if (done.compareAndSet(false, true)) {
                        // false means a timer task that is already running is not interrupted; the
                        // flag already makes such a task do nothing.
                        timeout.cancel(false)
                        observer.onSuccess(value)
                    }
                }

                override fun onError(throwable: Throwable) {
                    if (done.compareAndSet(false, true)) {
                        timeout.cancel(false)
                        observer.onError(throwable)
                    }
                }
            })
        }
    }
}
