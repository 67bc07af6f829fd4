/*
 * Holds a single productId value as the event's parameters.
 */
package ru.rustore.sdk.install.referrer.internal

internal data class FsaEventParamsDto(
    val productId: String
)
