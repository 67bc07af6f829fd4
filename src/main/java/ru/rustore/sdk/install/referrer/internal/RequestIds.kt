/*
 * Makes fresh random UUID strings for use as request ids.
 */
package ru.rustore.sdk.install.referrer.internal

import java.util.UUID

internal object RequestIds {
    fun newId(): String = UUID.randomUUID().toString()
}
