package ru.cydatia.sdk;

import android.view.MotionEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Records the touches TouchListenerView hands it until they are sent; none while TOUCH_EVENT is disabled. */
public final class TouchEventHandler {
	private JSONArray touches = new JSONArray();

	TouchEventHandler() {
	}

	public synchronized void handleEvent(MotionEvent event) throws JSONException {
		if (!ConfigStore.isEnabled(Cybertonica.Type.TOUCH_EVENT)) {
			return;
		}
		touches.put(new JSONObject().put("action", event.getActionMasked())
				.put("x", event.getX()).put("y", event.getY()).put("time", event.getEventTime()));
	}

	/** The touches recorded since the last call. */
	synchronized JSONArray drain() {
		JSONArray recorded = touches;
		touches = new JSONArray();
		return recorded;
	}
}
