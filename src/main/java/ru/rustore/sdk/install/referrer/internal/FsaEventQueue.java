package ru.rustore.sdk.install.referrer.internal;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps pending requests in preferences under "fsa_events_queue" as a JSON array whose elements
 * are JSON-object strings.
 */
public final class FsaEventQueue {
    public final Object lock;
    public final SharedPreferences preferences;

    /**
     * eventParser must be non-null but is not kept, because parsing goes through the static
     * EventParser.parse.
     */
    public FsaEventQueue(SharedPreferences preferences, EventParser eventParser) {
        preferences.getClass();
        eventParser.getClass();
        this.preferences = preferences;
        this.lock = new Object();
    }

    /**
     * Returns an empty list when nothing is stored or anything fails to parse, so one bad entry
     * discards the whole queue.
     */
    public final List<FsaEventRequest> loadEvents() {
        try {
            String string = this.preferences.getString("fsa_events_queue", null);
            if (string == null) {
                return java.util.Collections.emptyList();
            } else {
                JSONArray jSONArray = new JSONArray(string);
                ArrayList<FsaEventRequest> arrayList = new ArrayList<>(jSONArray.length());
                for (int i = 0; i < jSONArray.length(); i++) {
                    String string2 = jSONArray.getString(i);
                    string2.getClass();
                    arrayList.add(EventParser.parse(string2));
                }
                return arrayList;
            }
        } catch (Throwable th) {
            // A queue that cannot be read is treated as empty.
            return java.util.Collections.emptyList();
        }
    }

    /**
     * Overwrites the whole stored queue; an empty list stores "[]". Checked JSON errors are
     * rethrown unchecked.
     */
    public final void saveEvents(List<FsaEventRequest> requests) {
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator<FsaEventRequest> it = requests.iterator();
            while (it.hasNext()) {
                FsaEventRequest requestParams = it.next();
                requestParams.getClass();
                JSONObject jSONObject = new JSONObject();
                // The stored keys differ from the field names; EventParser must read back the same
                // keys.
                jSONObject.put("id", requestParams.getRequestId());
                jSONObject.put("phoneNumberSha256", requestParams.getPhoneNumberSha256());
                jSONObject.put("authToken", requestParams.getAuthToken());
                jSONObject.put("eventName", requestParams.getEventName());
                String productId = requestParams.getProductId();
                // productId is written only when the request has one.
                if (productId != null) {
                    jSONObject.put("productId", productId);
                }
                String jSONObject2 = jSONObject.toString();
                jSONObject2.getClass();
                jSONArray.put(jSONObject2);
            }
            // apply() updates memory at once and writes to disk in the background.
            this.preferences.edit().putString("fsa_events_queue", jSONArray.toString()).apply();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
