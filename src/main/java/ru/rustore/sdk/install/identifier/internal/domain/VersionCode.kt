/*
 * Wraps an app version code as a Long with data-class equality.
 */
package ru.rustore.sdk.install.identifier.internal.domain

data class VersionCode(val value: Long)
