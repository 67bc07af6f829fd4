/*
 * Exercises the reactive library through Observable.takeUntil, Single's emitter, error recovery,
 * timeout, dispatchers and a state subject. Each test builds a chain, subscribes, and collects
 * every signal into a local list or variable before asserting. Tests that assert right after
 * subscribe expect delivery on the calling thread. The timeout and dispatcher tests deliver on
 * other threads, so they wait on a latch or poll with waitUntil first.
 */
package ru.rustore.sdk.reactive

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.observable.Observable
import ru.rustore.sdk.reactive.observable.ObservableTakeUntilKt
import ru.rustore.sdk.reactive.observable.subscribe
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.observeOn
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn
import ru.rustore.sdk.reactive.single.timeout
import ru.rustore.sdk.reactive.subject.MutableStateSubject
import ru.rustore.sdk.reactive.subject.asSubject
import ru.rustore.sdk.waitUntil
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@RunWith(RobolectricTestRunner::class)
class ReactiveRuntimeTest {

    @Test
    fun takeUntilPassesEachItemUpToAndIncludingTheFirstMatchThenCompletes() {
        val seen = mutableListOf<String>()
        val source = Observable.create<Int> { emitter -> (1..5).forEach(emitter::onNext); emitter.onComplete() }
        // takeUntil is called as the static ObservableTakeUntilKt function; the predicate first
        // holds at 3, so 1, 2 and 3 pass, completion follows, and 4 and 5 are never delivered.
        ObservableTakeUntilKt.takeUntil(source) { item: Int -> item == 3 }
            .subscribe(onError = { seen += "error" }, onComplete = { seen += "complete" }) { seen += "$it" }
        assertEquals(listOf("1", "2", "3", "complete"), seen)
    }

    @Test
    fun takeUntilTurnsAThrowingPredicateIntoOnError() {
        val seen = mutableListOf<String>()
        val source = Observable.create<Int> { emitter -> emitter.onNext(1); emitter.onNext(2) }
        // The predicate throws on the first item and no "1" reaches seen, so the predicate is
        // checked before an item is passed on; onError is the only signal.
        ObservableTakeUntilKt.takeUntil(source) { _: Int -> error("bad predicate") }
            .subscribe(onError = { seen += it.message!! }, onComplete = { seen += "complete" }) { seen += "$it" }
        assertEquals(listOf("bad predicate"), seen)
    }

    @Test
    fun emitterPassesOnlyTheFirstTerminalSignal() {
        val results = mutableListOf<String>()
        // After the first success, the second success and the error are dropped, so map runs once
        // and gives "FIRST".
        Single.create<String> { emitter ->
            emitter.success("first")
            emitter.success("second")
            emitter.error(IllegalStateException())
        }.map { it.uppercase() }
            .subscribe(onSuccess = { results += it }, onError = { results += "error" })
        assertEquals(listOf("FIRST"), results)
    }

    @Test
    fun errorsFlowPastMapAndFlatMapToOnErrorReturn() {
        var result: String? = null
        // The exception from the inner Single skips map and reaches onErrorReturn, whose lambda
        // gets it and builds "recovered from boom".
        Single.from { 1 }
            .flatMap { Single.from<String> { throw IllegalArgumentException("boom") } }
            .map { "not reached" }
            .onErrorReturn { "recovered from ${it.message}" }
            .subscribe(onSuccess = { result = it })
        assertEquals("recovered from boom", result)
    }

    @Test
    fun timeoutFailsWithTimeoutExceptionWhenNoSignalComes() {
        val latch = CountDownLatch(1)
        var error: Throwable? = null
        // The empty create body never signals, so after 50 ms timeout fails; the latch allows up
        // to 5 s for that delivery from another thread.
        Single.create<String> { }.timeout(50, TimeUnit.MILLISECONDS)
            .subscribe(onError = { error = it; latch.countDown() })
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        assertTrue(error is TimeoutException)
    }

    @Test
    fun subscribeOnRunsWorkOnIoAndObserveOnDeliversOnMain() {
        var workThread: Thread? = null
        var resultThread: Thread? = null
        // The lambda only records its thread: subscribeOn(io) runs it off the main thread and
        // observeOn(main) moves onSuccess to the main looper.
        Single.from { workThread = Thread.currentThread() }
            .subscribeOn(Dispatchers.io)
            .observeOn(Dispatchers.main)
            .subscribe(onSuccess = { resultThread = Thread.currentThread() })
        waitUntil { resultThread != null }
        assertTrue(workThread != Looper.getMainLooper().thread)
        assertEquals(Looper.getMainLooper().thread, resultThread)
    }

    @Test
    fun stateSubjectGivesTheCurrentValueThenEachNewOneUntilDisposed() {
        val subject = MutableStateSubject("a")
        val seen = mutableListOf<String>()
        // subscribe delivers the current "a" at once and then "b"; after dispose, "c" is not
        // delivered.
        val subscription = subject.asSubject().observe().subscribe { seen += it }
        subject.value = "b"
        subscription.dispose()
        subject.value = "c"
        assertEquals(listOf("a", "b"), seen)
    }
}
