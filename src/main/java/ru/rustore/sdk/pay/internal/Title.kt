/*
 * A wrapper that keeps a purchase title apart from other strings.
 */
package ru.rustore.sdk.pay.internal

internal class Title(val value: String)
