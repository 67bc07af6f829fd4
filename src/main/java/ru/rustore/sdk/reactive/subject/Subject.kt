/*
 * A hot value holder. MutableStateSubject keeps a value and a list of observers, and pushes each
 * new value to all of them on the setter's thread. observe returns an Observable that registers
 * the observer, gives it a disposable that unregisters it, and then sends the current value.
 */
package ru.rustore.sdk.reactive.subject

import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.observable.Observable
import ru.rustore.sdk.reactive.observable.ObservableObserver
import java.util.concurrent.CopyOnWriteArrayList

public interface Subject<T> {
    /** The current value, then each new one. */
    public fun observe(): Observable<T>
}

/** Holds a value; every observer gets the current one when it subscribes and each later one. */
public class MutableStateSubject<T>(initialValue: T) : Subject<T> {
    private val observers = CopyOnWriteArrayList<ObservableObserver<T>>()

    @Volatile
    public var value: T = initialValue
        set(newValue) {
            field = newValue
            // Observers are called synchronously in registration order. The copy-on-write list
            // lets an observer dispose during delivery without breaking the loop.
            observers.forEach { it.onNext(newValue) }
        }

    override fun observe(): Observable<T> = object : Observable<T>() {
        override fun subscribe(observer: ObservableObserver<T>) {
            observers.add(observer)
            observer.onSubscribe(object : Disposable {
                override val isDisposed: Boolean get() = observer !in observers

                override fun dispose() {
                    observers.remove(observer)
                }
            })
            // Skipped when the observer disposed inside onSubscribe.
            if (observer in observers) observer.onNext(value)
        }
    }
}
