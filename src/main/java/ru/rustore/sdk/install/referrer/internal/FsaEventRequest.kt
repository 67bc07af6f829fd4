/*
 * Holds one FSA event request. equals and hashCode both use the same four fields, so two requests
 * that differ only in requestId are equal and hash alike.
 */
package ru.rustore.sdk.install.referrer.internal

internal data class FsaEventRequest(
    val requestId: String,
    val phoneNumberSha256: String,
    val authToken: String,
    val eventName: String,
    val productId: String?
) {
    // requestId takes no part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FsaEventRequest) return false
        return phoneNumberSha256 == other.phoneNumberSha256 &&
            authToken == other.authToken &&
            eventName == other.eventName &&
            productId == other.productId
    }

    override fun hashCode(): Int {
        var result = phoneNumberSha256.hashCode()
        result = 31 * result + authToken.hashCode()
        result = 31 * result + eventName.hashCode()
        // A null productId adds 0, which matches equals, where two null productIds count as equal.
        result = 31 * result + (productId?.hashCode() ?: 0)
        return result
    }
}
