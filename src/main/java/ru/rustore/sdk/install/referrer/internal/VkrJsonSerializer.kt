/*
 * Turns a VkrProxyEventDto into a flat JSON object of twelve keys and back; deserialize reads the
 * same key names that serialize writes, so the two round-trip.
 */
package ru.rustore.sdk.install.referrer.internal

import org.json.JSONObject

/** VkrProxyEventDto to and from JSON, for storage and for the VKR request body. */
internal class VkrJsonSerializer {
    /**
     * The org.json put call drops a key whose value is null, so a null field has no key at all in
     * the output.
     */
    fun serialize(event: VkrProxyEventDto): String = JSONObject().apply {
        put("id", event.id)
        put("viewId", event.viewId)
        put("packageName", event.packageName)
        put("utmSource", event.utmSource)
        put("utmMedium", event.utmMedium)
        put("utmCampaign", event.utmCampaign)
        put("utmGroup", event.utmGroup)
        put("utmBanner", event.utmBanner)
        put("utmContent", event.utmContent)
        put("utmTerm", event.utmTerm)
        put("timestamp", event.timestamp)
        put("deviceId", event.deviceId)
    }.toString()

    fun deserialize(json: String): VkrProxyEventDto = with(JSONObject(json)) {
        // isNull is true for a missing key as well as for JSON null, so absent optional fields
        // come back as null.
        fun text(key: String): String? = if (isNull(key)) null else getString(key)
        // id, viewId and timestamp are read strictly: if any of them is missing, JSONObject throws
        // JSONException.
        VkrProxyEventDto(
            getString("id"), getString("viewId"), text("packageName"), text("utmSource"),
            text("utmMedium"), text("utmCampaign"), text("utmGroup"), text("utmBanner"),
            text("utmContent"), text("utmTerm"), getLong("timestamp"), text("deviceId"),
        )
    }
}
