/*
 * Hashes a string's UTF-8 bytes with SHA-256, returning 64 lowercase hex characters, two per byte.
 */
package ru.rustore.sdk.install.referrer.internal

import java.security.MessageDigest

internal class Sha256Hasher {
    fun sha256Hex(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
