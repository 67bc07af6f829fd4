package ru.rustore.sdk.core.tasks

public fun interface OnSuccessListener<T> {
    public fun onSuccess(result: T)
}

public fun interface OnFailureListener {
    public fun onFailure(throwable: Throwable)
}

public fun interface OnCompletionListener {
    /** [cause] is null when the task succeeded. */
    public fun onComplete(cause: Throwable?)
}

/**
 * The result of an asynchronous call. A listener added after the task completed is called at once;
 * listeners run on the thread that completes the task, or on the caller's when it is complete.
 */
public class Task<T> private constructor() {
    private val lock = Any()
    private var completed = false
    private var result: T? = null
    private var error: Throwable? = null
    private val successListeners = mutableListOf<OnSuccessListener<T>>()
    private val failureListeners = mutableListOf<OnFailureListener>()
    private val completionListeners = mutableListOf<OnCompletionListener>()

    public fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        if (!addOrRun { successListeners.add(listener) }) {
            @Suppress("UNCHECKED_CAST")
            if (error == null) listener.onSuccess(result as T)
        }
        return this
    }

    public fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        if (!addOrRun { failureListeners.add(listener) }) error?.let(listener::onFailure)
        return this
    }

    public fun addOnCompletionListener(listener: OnCompletionListener): Task<T> {
        if (!addOrRun { completionListeners.add(listener) }) listener.onComplete(error)
        return this
    }

    /** Adds the listener while the task is running; false when it has completed. */
    private inline fun addOrRun(add: () -> Unit): Boolean = synchronized(lock) {
        if (!completed) add()
        !completed
    }

    private fun complete(value: T?, throwable: Throwable?) {
        synchronized(lock) {
            if (completed) return
            completed = true
            result = value
            error = throwable
        }
        @Suppress("UNCHECKED_CAST")
        if (throwable == null) successListeners.forEach { it.onSuccess(value as T) }
        else failureListeners.forEach { it.onFailure(throwable) }
        completionListeners.forEach { it.onComplete(throwable) }
        successListeners.clear()
        failureListeners.clear()
        completionListeners.clear()
    }

    /** The side of a task that its producer holds. */
    public class TaskResultProvider<T> internal constructor(private val task: Task<T>) {
        public fun setTaskSuccessResult(result: T): Unit = task.complete(result, null)

        public fun setTaskErrorResult(throwable: Throwable): Unit = task.complete(null, throwable)
    }

    public companion object {
        public fun <T> create(): Pair<Task<T>, TaskResultProvider<T>> =
            Task<T>().let { task -> task to TaskResultProvider(task) }
    }
}
