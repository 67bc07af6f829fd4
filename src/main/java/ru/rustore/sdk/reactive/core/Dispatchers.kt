/*
 * Two shared dispatchers. io runs blocks on an unbounded cached thread pool. main posts blocks to
 * the main looper, so they run later even when called from the main thread.
 */
package ru.rustore.sdk.reactive.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

public fun interface Dispatcher {
    public fun execute(block: () -> Unit)
}

public object Dispatchers {

    /** Blocking work: binding, I/O, network. */
    public val io: Dispatcher = Executors.newCachedThreadPool().let { pool -> Dispatcher { pool.execute(it) } }

    /** The Android main looper. */
    public val main: Dispatcher = Handler(Looper.getMainLooper()).let { handler -> Dispatcher { handler.post(it) } }
}
