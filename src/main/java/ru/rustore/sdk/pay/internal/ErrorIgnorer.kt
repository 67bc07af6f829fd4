/*
 * Error callback that accepts any throwable and does nothing with it.
 */
package ru.rustore.sdk.pay.internal

internal class ErrorIgnorer(params: Map<String, String>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Ignore
    }

}
