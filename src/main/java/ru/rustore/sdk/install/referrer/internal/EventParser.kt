/*
 * Rebuilds an FsaEventRequest from one JSON string, reading every field as a string.
 */
package ru.rustore.sdk.install.referrer.internal

import org.json.JSONObject

/** Reads back one queued request as FsaEventQueue.saveEvents writes it. */
internal class EventParser {
    companion object {
        @JvmStatic
        fun parse(json: String): FsaEventRequest = with(JSONObject(json)) {
            // An absent productId becomes null, while a missing required key makes getString throw
            // JSONException to the caller.
            FsaEventRequest(
                getString("id"),
                getString("phoneNumberSha256"),
                getString("authToken"),
                getString("eventName"),
                if (has("productId")) getString("productId") else null,
            )
        }
    }
}
