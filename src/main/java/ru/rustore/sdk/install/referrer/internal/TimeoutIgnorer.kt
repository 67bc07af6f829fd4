package ru.rustore.sdk.install.referrer.internal

import java.util.concurrent.TimeoutException

// A timeout yields no result; any other error is rethrown.
internal object TimeoutIgnorer : (Throwable) -> Nothing? {
    /**
     * The return type Nothing? means the only possible result is null.
     */
    override fun invoke(throwable: Throwable): Nothing? {
        if (throwable !is TimeoutException) {
            throw throwable
        }
        return null
    }
}
