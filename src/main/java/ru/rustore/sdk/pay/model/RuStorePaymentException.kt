/*
 * A sealed set of payment errors built on RuStoreException, so callers can match exhaustively on
 * its subclasses. A null message becomes an empty string, and an optional cause is attached after
 * construction.
 */
package ru.rustore.sdk.pay.model

import ru.rustore.sdk.core.exception.RuStoreException

/** The payment SDK's errors; each kind is one nested class. */
sealed class RuStorePaymentException(message: String?, cause: Throwable? = null) :
    RuStoreException(message.orEmpty()) {

    init {
        // The base constructor takes only a message, so the cause has to be attached through
        // initCause.
        cause?.let { initCause(it) }
    }

    class RuStorePayClientNotCreated(message: String, cause: Throwable? = null) :
        RuStorePaymentException(message, cause)

    class RuStorePaymentCommonException(message: String, cause: Throwable? = null) :
        RuStorePaymentException(message, cause)

    /**
     * Network failures also carry the backend's error code and id.
     */
    class RuStorePaymentNetworkException(
        val code: String,
        val id: String,
        message: String,
        cause: Throwable? = null,
    ) : RuStorePaymentException(message, cause)

    class ApplicationSchemeWasNotProvided :
        RuStorePaymentException("The application's scheme was not given in the manifest")

}
