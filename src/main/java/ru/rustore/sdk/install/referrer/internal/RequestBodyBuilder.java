/*
 * Builds the JSON body for one FSA event. The top level holds phone_sha256, the fixed platform
 * "android" and the partner. The nested event object holds the event name, optional productId
 * params and the timestamp.
 */
package ru.rustore.sdk.install.referrer.internal;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBodyBuilder {

    public static String buildRequestBody(FsaEventDto dto) throws JSONException {
        dto.getClass();
        JSONObject body = new JSONObject();
        body.put("phone_sha256", dto.getPhoneSha256());
        body.put("platform", "android");
        body.put("partner", dto.getPartner());
        JSONObject event = new JSONObject();
        FsaEventDataDto eventDto = dto.getEvent();
        event.put("customEventName", eventDto.getEventName());
        FsaEventParamsDto eventParamsDto = eventDto.getEventParams();
        // Without params the customEventParams key is left out entirely rather than written as
        // null.
        if (eventParamsDto != null) {
            JSONObject params = new JSONObject();
            params.put("productId", eventParamsDto.getProductId());
            event.put("customEventParams", params);
        }
        event.put("eventTimestamp", eventDto.getEventTimestamp());
        body.put("event", event);
        String json = body.toString();
        json.getClass();
        return json;
    }
}
