package ru.rustore.sdk.install.referrer.internal;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBodyBuilder {

    /**
     * Builds one top-level object with the event nested under "event". "platform" is always
     * "android". "customEventParams" appears only for non-null params. Checked JSON errors reach
     * the caller.
     */
    public static String buildRequestBody(FsaEventDto e) throws JSONException {
        e.getClass();
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("phone_sha256", e.getPhoneSha256());
        jSONObject.put("platform", "android");
        jSONObject.put("partner", e.getPartner());
        JSONObject jSONObject2 = new JSONObject();
        FsaEventDataDto eventDto = e.getEvent();
        jSONObject2.put("customEventName", eventDto.getEventName());
        FsaEventParamsDto eventParamsDto = eventDto.getEventParams();
        if (eventParamsDto != null) {
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put("productId", eventParamsDto.getProductId());
            jSONObject2.put("customEventParams", jSONObject3);
        }
        jSONObject2.put("eventTimestamp", eventDto.getEventTimestamp());
        jSONObject.put("event", jSONObject2);
        String jSONObject4 = jSONObject.toString();
        jSONObject4.getClass();
        return jSONObject4;
    }
}
