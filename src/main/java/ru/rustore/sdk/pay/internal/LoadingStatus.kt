/*
 * Two-step load marker: either still loading or done.
 */
package ru.rustore.sdk.pay.internal

internal enum class LoadingStatus { Loading, Done }
