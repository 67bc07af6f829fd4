package ru.rustore.sdk

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds; fails after ten seconds. Shared by the tests and the examples. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
