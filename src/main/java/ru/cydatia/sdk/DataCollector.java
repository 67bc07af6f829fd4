/*
 * Builds the JSON body for an event from ConfigStore, DeviceIdUtil and ExtraFieldStore. It then
 * adds either the tracking fields or one section per enabled Cybertonica.Type. A tracking event
 * carries the class name of the activity ActivityTracker holds, plus the touch handler's drained
 * events when TOUCH_EVENT is enabled. Any other event walks every Type in declaration order and
 * asks section for each enabled one. Sections read platform services and Build fields at call
 * time.
 */
package ru.cydatia.sdk;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gathers what a fingerprint or tracking event carries: the session and the app's values, then
 * one section per enabled Cybertonica.Type (a fingerprint) or the touches and the current
 * activity (tracking), from what the platform readily gives.
 */
final class DataCollector {
	private DataCollector() {
	}

	static JSONObject collect(Context context, EventType type, TouchEventHandler touches) throws JSONException {
		// Android's JSONObject.put with a null value removes the key, so unset session, team or
		// user values are simply absent.
		JSONObject data = new JSONObject()
				.put("session", ConfigStore.getSessionId())
				.put("team", ConfigStore.getTeam())
				.put("userId", ConfigStore.getUserId())
				.put("deviceId", DeviceIdUtil.getId(context))
				.put("extra", new JSONObject(ExtraFieldStore.getInstance().getAll()));
		EventId eventId = ConfigStore.getEventId();
		if (eventId != null) {
			data.put("eventId", new JSONObject().put("chnl", eventId.chnl).put("extid", eventId.extid));
		}
		// Tracking returns before the per-Type loop, so it never carries device, battery or other
		// sections.
		if (type == EventType.TRACKING) {
			Activity activity = ActivityTracker.getInstance().getActivity();
			// With no tracked activity the null value drops the "activity" key.
			data.put("activity", activity == null ? null : activity.getClass().getName());
			if (ConfigStore.isEnabled(Cybertonica.Type.TOUCH_EVENT)) {
				data.put(Cybertonica.Type.TOUCH_EVENT.name(), touches.drain());
			}
			return data;
		}
		for (Cybertonica.Type t : Cybertonica.Type.values()) {
			if (ConfigStore.isEnabled(t)) {
				// When section returns null, put drops the key instead of writing null.
				data.put(t.name(), section(context, t, type, touches));
			}
		}
		return data;
	}

	/**
	 * Each case builds and returns its own value; TOUCH_EVENT returns the drain result itself, not
	 * the empty object s.
	 */
	private static Object section(Context context, Cybertonica.Type t, EventType type, TouchEventHandler touches) throws JSONException {
		JSONObject s = new JSONObject();
		ContentResolver resolver = context.getContentResolver();
		switch (t) {
			case BATTERY:
				BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
				// The capacity property is a percentage from 0 to 100; isCharging needs API 23 or
				// later.
				return s.put("level", battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY))
						.put("charging", battery.isCharging());
			case OS:
				return s.put("release", Build.VERSION.RELEASE).put("sdk", Build.VERSION.SDK_INT);
			case TOUCH_EVENT:
				return touches.drain();
			case NETWORK:
				// getActiveNetworkInfo is null with no network, which gives connected false and
				// drops "type".
				NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				return s.put("connected", network != null && network.isConnected())
						.put("type", network == null ? null : network.getTypeName());
			case MOTION:
				SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				// Only whether each sensor exists is reported, not its readings.
				return s.put("accelerometer", sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
						.put("gyroscope", sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null);
			case CYBERTONICA_INFO:
				return s.put("sdkVersion", Cybertonica.getInstance().getSdkVersion())
						.put("applicationId", ConfigStore.getApplicationId());
			case DEVICE:
				return s.put("manufacturer", Build.MANUFACTURER).put("brand", Build.BRAND)
						.put("model", Build.MODEL).put("device", Build.DEVICE);
			case DISPLAY_INFO:
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				return s.put("width", metrics.widthPixels).put("height", metrics.heightPixels)
						.put("dpi", metrics.densityDpi);
			case BLUETOOTH:
				return s.put("present", context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH));
			case CYBERTONICA_INNER:
				// The event type's name and the wall-clock time in epoch milliseconds at
				// collection.
				return s.put("event", type.name()).put("time", System.currentTimeMillis());
			case CPU:
				return s.put("cores", Runtime.getRuntime().availableProcessors())
						.put("abis", new JSONArray(Arrays.asList(Build.SUPPORTED_ABIS)));
			case DEVICE_SETTINGS:
				return s.put("locale", Locale.getDefault().toString()).put("timeZone", TimeZone.getDefault().getID())
						.put("autoTime", Settings.Global.getInt(resolver, Settings.Global.AUTO_TIME, 0) == 1);
			case SIGNALS:
				// ADB_ENABLED uses the same default, so it reads false unless the setting is
				// exactly 1.
				return s.put("debugger", Debug.isDebuggerConnected())
						.put("adb", Settings.Global.getInt(resolver, Settings.Global.ADB_ENABLED, 0) == 1);
			default:
				// INSTALLED_APPS: this build has no InstalledAppsInfo, so the section is left out.
				return null;
		}
	}
}
