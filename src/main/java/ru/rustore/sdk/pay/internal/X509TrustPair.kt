/*
 * Keeps an X509TrustManager and an X509TrustManagerExtensions together, so both are passed and
 * compared as one value.
 */
package ru.rustore.sdk.pay.internal

import android.net.http.X509TrustManagerExtensions
import javax.net.ssl.X509TrustManager

internal data class X509TrustPair(
    val trustManager: X509TrustManager,
    val trustExtensions: X509TrustManagerExtensions
)
