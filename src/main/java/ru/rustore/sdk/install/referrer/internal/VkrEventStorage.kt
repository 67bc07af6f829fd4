/*
 * Keeps at most one serialized event in SharedPreferences under one key, so saving replaces any
 * earlier event. Every access holds the same lock; removeEvent calls readEvent while holding it,
 * which works because synchronized monitors are reentrant. Removal happens only when the stored id
 * matches, so a newer event saved in between survives.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.SharedPreferences

internal class VkrEventStorage(
    private val sharedPreferences: SharedPreferences,
    private val vkrProxyEventSerializer: VkrJsonSerializer
) {

    private val lock: Any = Any()

    fun saveEvent(vkrProxyEvent: VkrProxyEventDto) {
        synchronized(lock) {
            sharedPreferences
                .edit()
                .putString("vkr_event_single", vkrProxyEventSerializer.serialize(vkrProxyEvent))
                .apply()
        }
    }

    fun readEvent(): VkrProxyEventDto? {
        return synchronized(lock) {
            Result
                .runCatching {
                    sharedPreferences.getString("vkr_event_single", null)
                        ?.let { vkrProxyEventSerializer.deserialize(it) }
                }
                .getOrNull()
        }
    }

    fun removeEvent(eventId: String) {
        synchronized(lock) {
            readEvent()?.takeIf { it.id == eventId }?.run {
                sharedPreferences.edit().remove("vkr_event_single").apply()
            }
        }
    }

}
