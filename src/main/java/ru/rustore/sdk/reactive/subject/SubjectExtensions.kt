package ru.rustore.sdk.reactive.subject

/** A read-only view: the holder keeps the mutable subject, its callers get this. */
public fun <T> MutableStateSubject<T>.asSubject(): Subject<T> {
    val source = this
    return object : Subject<T> {
        override fun observe() = source.observe()
    }
}
