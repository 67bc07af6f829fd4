/*
 * Moves an observable's signals onto a dispatcher by wrapping each upstream signal in a task. With
 * a single-threaded dispatcher such as main, the signals keep their upstream order.
 */
package ru.rustore.sdk.reactive.observable

import ru.rustore.sdk.reactive.core.Dispatcher
import ru.rustore.sdk.reactive.core.Disposable

/** Delivers every signal on [dispatcher], in order. */
public fun <T> Observable<T>.observeOn(dispatcher: Dispatcher): Observable<T> {
    val upstream = this
    return object : Observable<T>() {
        override fun subscribe(observer: ObservableObserver<T>) {
            upstream.subscribe(object : ObservableObserver<T> {
                private var link: Disposable? = null

                override fun onSubscribe(disposable: Disposable) {
                    link = disposable
                    // The upstream disposable is passed on unchanged, so disposing downstream
                    // disposes upstream directly.
                    observer.onSubscribe(disposable)
                }

                // The check happens when the task runs, so items queued before a dispose are
                // dropped. Terminal signals run regardless.
                override fun onNext(item: T) = dispatcher.execute { if (link?.isDisposed != true) observer.onNext(item) }

                override fun onError(throwable: Throwable) = dispatcher.execute { observer.onError(throwable) }

                override fun onComplete() = dispatcher.execute { observer.onComplete() }
            })
        }
    }
}
