/*
 * Wraps a binding identifier string so it can be passed in a Bundle as a Serializable.
 */
package ru.rustore.sdk.pay.internal

import java.io.Serializable

internal data class BindingId(val value: String) : Serializable
