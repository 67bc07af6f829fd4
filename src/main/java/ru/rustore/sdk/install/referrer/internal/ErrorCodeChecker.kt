/*
 * Rejects network results with a response code of 400 or above: check throws IllegalStateException
 * with the code and body.
 */
package ru.rustore.sdk.install.referrer.internal

internal object ErrorCodeChecker : (NetworkRequestResult) -> Unit {
    override fun invoke(result: NetworkRequestResult) {
        check(result.responseCode < 400) {
            "error code: ${result.responseCode}, body: ${result.responseBody}"
        }
    }
}
