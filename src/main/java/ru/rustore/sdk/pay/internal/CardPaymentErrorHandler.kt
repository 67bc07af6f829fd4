/*
 * Ignores its Unit argument and reports a fixed card-payment error message through the error
 * reporter.
 */
package ru.rustore.sdk.pay.internal

internal class CardPaymentErrorHandler(private val errorReporter: ErrorReporter) : (Unit) -> Unit {

    override operator fun invoke(unit: Unit) {
        errorReporter.report("Error occurred during payment by card")
    }
}
