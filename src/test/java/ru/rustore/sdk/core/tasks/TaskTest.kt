/*
 * Pins how a Task delivers its outcome. Listeners run in the order they were added, and listeners
 * added after completion fire at once with the stored result. Only the first result set counts,
 * and nothing in the test waits, so delivery happens inside these calls.
 */
package ru.rustore.sdk.core.tasks

import org.junit.Assert.assertEquals
import org.junit.Test

class TaskTest {

    @Test
    fun successReachesListenersAddedBeforeAndAfterCompletion() {
        val (task, provider) = Task.create<String>()
        val seen = mutableListOf<String>()
        task.addOnSuccessListener { seen += "before $it" }
            .addOnFailureListener { seen += "failure" }
            .addOnCompletionListener { seen += "completed, cause $it" }
        provider.setTaskSuccessResult("ok")
        // Ignored, because the task has already succeeded; no failure entry appears.
        provider.setTaskErrorResult(IllegalStateException())
        task.addOnSuccessListener { seen += "after $it" }
        task.addOnFailureListener { seen += "failure after" }
        // The completion listener receives null as its cause on success, and a failure listener
        // added after success never runs.
        assertEquals(listOf("before ok", "completed, cause null", "after ok"), seen)
    }

    @Test
    fun failureReachesFailureAndCompletionListenersOnly() {
        val (task, provider) = Task.create<String>()
        val error = IllegalStateException("no")
        val seen = mutableListOf<Any?>()
        task.addOnSuccessListener { seen += it }
        provider.setTaskErrorResult(error)
        task.addOnFailureListener { seen += it }.addOnCompletionListener { seen += it }
        assertEquals(listOf<Any?>(error, error), seen)
    }
}
