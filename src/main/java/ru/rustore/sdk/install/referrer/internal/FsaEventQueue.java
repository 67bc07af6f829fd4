/*
 * Persists a queue of FSA event requests as one JSON string in SharedPreferences under
 * "fsa_events_queue". saveEvents turns each request into a JSON object, stores that object's text
 * as one element of a JSON array, and writes the array with apply(). loadEvents reads the array
 * back and parses each element through EventParser.parse. A save replaces the whole list, so
 * callers load it, change it and then save it.
 */
package ru.rustore.sdk.install.referrer.internal;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FsaEventQueue {
    public final Object lock;
    public final SharedPreferences preferences;

    public FsaEventQueue(SharedPreferences preferences, EventParser eventParser) {
        preferences.getClass();
        // The parser is checked for null but not stored; loading goes through the static
        // EventParser.parse.
        eventParser.getClass();
        this.preferences = preferences;
        this.lock = new Object();
    }

    public final List<FsaEventRequest> loadEvents() {
        try {
            // With nothing stored yet the result is an empty list.
            String storedQueue = this.preferences.getString("fsa_events_queue", null);
            if (storedQueue == null) {
                return java.util.Collections.emptyList();
            } else {
                // Each array element is itself a JSON string, not a nested object, which matches
                // how saveEvents writes it.
                JSONArray queue = new JSONArray(storedQueue);
                ArrayList<FsaEventRequest> requests = new ArrayList<>(queue.length());
                for (int i = 0; i < queue.length(); i++) {
                    String eventJson = queue.getString(i);
                    eventJson.getClass();
                    requests.add(EventParser.parse(eventJson));
                }
                return requests;
            }
        } catch (Throwable th) {
            // A queue that cannot be read is treated as empty.
            return java.util.Collections.emptyList();
        }
    }

    public final void saveEvents(List<FsaEventRequest> requests) {
        try {
            JSONArray queue = new JSONArray();
            Iterator<FsaEventRequest> it = requests.iterator();
            while (it.hasNext()) {
                FsaEventRequest request = it.next();
                request.getClass();
                JSONObject event = new JSONObject();
                // The id is stored under "id", not requestId; EventParser must read back the same
                // keys.
                event.put("id", request.getRequestId());
                event.put("phoneNumberSha256", request.getPhoneNumberSha256());
                event.put("authToken", request.getAuthToken());
                event.put("eventName", request.getEventName());
                String productId = request.getProductId();
                // productId is written only when the request has one.
                if (productId != null) {
                    event.put("productId", productId);
                }
                String eventJson = event.toString();
                eventJson.getClass();
                queue.put(eventJson);
            }
            // apply() writes to disk in the background, while a read soon after in the same
            // process still sees the new value from the in-memory copy.
            this.preferences.edit().putString("fsa_events_queue", queue.toString()).apply();
        } catch (Throwable th) {
            // JSON errors are rethrown unchecked, without wrapping.
            throw sneakyThrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
