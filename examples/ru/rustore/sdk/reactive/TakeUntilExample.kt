package ru.rustore.sdk.reactive

import org.junit.Test
import ru.rustore.sdk.reactive.observable.Observable
import ru.rustore.sdk.reactive.observable.ObservableTakeUntilKt
import ru.rustore.sdk.reactive.observable.subscribe

/** Example: a caller of the reactive library takes purchase statuses until the first final one. */
class TakeUntilExample {

    @Test
    fun run() {
        val statuses = Observable.create<String> { emitter ->
            listOf("CREATED", "INVOICE_CREATED", "PAID", "CONFIRMED").forEach(emitter::onNext)
            emitter.onComplete()
        }
        ObservableTakeUntilKt.takeUntil(statuses) { status: String -> status == "PAID" }
            .subscribe(onComplete = { println("takeUntil: complete") }) { println("takeUntil: $it") }
    }
}
