/*
 * Holds a phone number with an auth token and compares them by value on both fields; the text form
 * shows at most the token's first four characters.
 */
package ru.rustore.sdk.install.referrer.model

class AuthEvent(
    val phoneNumber: PhoneNumber,
    val authToken: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthEvent) return false

        if (phoneNumber != other.phoneNumber) return false
        if (authToken != other.authToken) return false

        return true
    }

    override fun hashCode(): Int {
        var result = phoneNumber.hashCode()
        // Mixes both field hashes with 31, matching the fields that equals compares.
        result = 31 * result + authToken.hashCode()
        return result
    }

    override fun toString(): String {
        return "AuthEvent(phoneNumber=$phoneNumber, authToken='${authToken.take(4)}')"
    }
}
