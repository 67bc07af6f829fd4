/*
 * Sends one FSA event as a JSON POST over HTTPS and returns the final URL, the status code and the
 * body text. sendEvent builds the body and opens the connection with 30-second connect and read
 * timeouts, a token Authorization header and a host check bound to the target URL. It writes the
 * body as UTF-8, then hands the connection to readResponse. Any exception, checked or not, reaches
 * the caller unchanged.
 */
package ru.rustore.sdk.install.referrer.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Posts one event as JSON over HTTPS to the given address. The builder argument must be non-null
 * but is not stored; the body comes from the static builder.
 */
public final class FsaHttpClient {
    public static final String DEFAULT_URL = "https://ad.mail.ru/fsa/";

    private final String address;

    public FsaHttpClient(RequestBodyBuilder requestBodyBuilder, String address) {
        requestBodyBuilder.getClass();
        this.address = address;
    }

    public final NetworkRequestResult sendEvent(String authToken, FsaEventDto eventDto) {
        try {
            authToken.getClass();
            eventDto.getClass();
            // A malformed address throws MalformedURLException here, before any connection is
            // opened.
            URL url = new URL(address);
            String json = RequestBodyBuilder.buildRequestBody(eventDto);
            URLConnection openConnection = url.openConnection();
            openConnection.getClass();
            // The cast needs an https address; an http URL gives a different connection type and a
            // ClassCastException.
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) openConnection;
            httpsURLConnection.setConnectTimeout(30000);
            httpsURLConnection.setReadTimeout(30000);
            httpsURLConnection.setHostnameVerifier(createHostnameVerifier(url));
            httpsURLConnection.setRequestMethod("POST");
            // The header value is "Token " followed by the raw token, for example "Token abc".
            httpsURLConnection.setRequestProperty("Authorization", "Token ".concat(authToken));
            httpsURLConnection.setDoOutput(true);
            // The connection is released once the response has been read, or once writing or
            // reading failed.
            try {
                // The body is fully written and the stream closed before the response is
                // requested.
                try (OutputStream outputStream = httpsURLConnection.getOutputStream()) {
                    byte[] bytes = json.getBytes(kotlin.text.Charsets.UTF_8);
                    bytes.getClass();
                    outputStream.write(bytes);
                    outputStream.flush();
                }

                return readResponse(httpsURLConnection);
            } finally {
                httpsURLConnection.disconnect();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /* ========== READ RESPONSE ========== */
    public static NetworkRequestResult readResponse(HttpsURLConnection connection) throws IOException {
        // ===== Ошибочный ответ =====
        if (connection.getResponseCode() >= 400) {
            // A status of 400 or above is read from the error stream, so a 404 still returns a
            // result instead of throwing.
            try (InputStream inputStream = connection.getErrorStream()) {
                // An error answer without a body has no error stream; its body is read as empty.
                String body = "";
                if (inputStream != null) {
                    // The reader uses the platform default charset, while the request body was
                    // encoded as UTF-8.
                    try (InputStreamReader reader = new InputStreamReader(inputStream)) {
                        body = kotlin.io.TextStreamsKt.readText(reader);
                    }
                }
                return new NetworkRequestResult(
                        Objects.requireNonNull(connection.getURL()),
                        connection.getResponseCode(),
                        body
                );
            }
        }

        // ===== Успешный ответ =====
        try (InputStream inputStream = connection.getInputStream()) {
            // Codes below 400 are read from the input stream, and readText consumes it to the end.
            String body;
            try (InputStreamReader reader = new InputStreamReader(inputStream)) {
                body = kotlin.io.TextStreamsKt.readText(reader);
            }
            return new NetworkRequestResult(
                    Objects.requireNonNull(connection.getURL()),
                    connection.getResponseCode(),
                    body
            );
        }
    }

    /* ========== HOSTNAME VERIFIER ========== */
    public static HostnameVerifier createHostnameVerifier(URL url) {
        // The verifier captures the request URL, so each connection is checked against its own
        // host.
        return (hostname, session) -> verifyHost(url, hostname, session);
    }

    public static final boolean verifyHost(URL url, String hostname, SSLSession session) {
        // Host names are compared with equals, which is case-sensitive; only then does the default
        // verifier check the session.
        String expectedHost = url.getHost();
        // The host must be the request's host and match the presented certificate.
        return hostname.equals(expectedHost)
                && session != null
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
