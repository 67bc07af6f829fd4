/*
 * Prepares POST connections that send JSON, with 30-second connect and read timeouts and output
 * enabled; an HTTPS connection also gets a hostname verifier tied to the requested URL. That
 * verifier accepts a host only when it equals the URL's host and the platform's default verifier
 * also accepts the session.
 */
package ru.rustore.sdk.install.referrer.internal

import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

internal object HttpUtils {

    fun openPostConnection(
        url: URL
    ): HttpURLConnection {
        return (url.openConnection() as HttpURLConnection).apply {
            if (this is HttpsURLConnection) {
                hostnameVerifier = createHostnameVerifier(url)
            }
            requestMethod = "POST"
            setRequestProperty("content-type", "application/json")
            connectTimeout = 30000
            readTimeout = 30000
            doOutput = true
        }
    }

    fun createHostnameVerifier(url: URL): HostnameVerifier =
        HostnameVerifier { hostName, session -> verifyHost(url, hostName, session) }

    // Only the host of the requested URL is accepted, and its certificate must match it
    fun verifyHost(url: URL, hostName: String?, session: SSLSession?): Boolean {
        // The && short-circuits, so a mismatched name returns false without running the default
        // check.
        return hostName == url.host &&
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session)
    }
}
