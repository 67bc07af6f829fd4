/*
 * Maps the store's referrer JSON to InstallReferrerData key by key, reading each as text, long or
 * boolean, and a key that is absent or JSON null becomes null. A JSONException from malformed JSON
 * or an unconvertible value is rewrapped as JsonParseException.
 */
package ru.rustore.sdk.install.referrer.internal

import org.json.JSONException
import org.json.JSONObject
import ru.rustore.sdk.install.referrer.model.InstallReferrerData

/** Parses the JSON payload that the store app's referrer service answers. */
internal class ReferrerPayloadParser {
    companion object {
        @JvmStatic
        fun parse(payload: String): InstallReferrerData = try {
            with(JSONObject(payload)) {
                // The arguments are positional, so they must follow the constructor's order, and
                // swapping two keys of the same type would still compile.
                InstallReferrerData(
                    text("referrerId"), text("installReferrer"), long("referrerClickTimestamp"),
                    long("installBeginTimestamp"), bool("googlePlayInstantParam"), text("deviceId"),
                    text("packageName"), long("referrerQueryTimeoutSeconds"), long("installTimeout"),
                    bool("supportsMultiInstall"), text("applicationDeferredDeeplinkUrl"),
                    text("instantAppDeferredDeeplinkUrl"), text("productId"), text("utmSource"),
                    text("utmTerm"), text("ruStorePaymentId"), text("viewId"), text("utmMedium"),
                    text("utmCampaign"), text("utmGroup"), text("utmBanner"), text("utmContent"),
                )
            }
        } catch (e: JSONException) {
            throw JsonParseException("Malformed referrer payload", e)
        }

        /**
         * isNull is true both for an absent key and for a JSON null, so neither reaches the getter
         * and throws.
         */
        private fun JSONObject.text(key: String): String? = if (isNull(key)) null else getString(key)
        /**
         * A present value that cannot be read as the asked type throws JSONException, which parse
         * rewraps.
         */
        private fun JSONObject.long(key: String): Long? = if (isNull(key)) null else getLong(key)
        private fun JSONObject.bool(key: String): Boolean? = if (isNull(key)) null else getBoolean(key)
    }
}
