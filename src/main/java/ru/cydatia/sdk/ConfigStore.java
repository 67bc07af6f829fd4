/*
 * Static state shared across the SDK; DataCollector reads the session, team, user, application and
 * event id from here for each payload. The property map and the disabled set are changed and read
 * under the class lock, because EnumMap and EnumSet are not thread-safe. The single-value fields
 * are volatile, so a write from one thread is visible to readers without locking.
 */
package ru.cydatia.sdk;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/** The SDK's settings and session values, kept for the life of the process. */
final class ConfigStore {
	private static final Map<ConfigurationKey, String> properties = new EnumMap<>(ConfigurationKey.class);
	/**
	 * Starts empty, so every Type counts as enabled until disable adds it; nothing here removes a
	 * Type again.
	 */
	private static final Set<Cybertonica.Type> disabled = EnumSet.noneOf(Cybertonica.Type.class);
	private static volatile String userId;
	private static volatile String sessionId;
	private static volatile String applicationId;
	private static volatile String team;
	/**
	 * Null until set; DataCollector then leaves the eventId object out of the payload.
	 */
	private static volatile EventId eventId;

	private ConfigStore() {
	}

	static void setUserId(String value) {
		userId = value;
	}

	static String getUserId() {
		return userId;
	}

	static synchronized void setProperty(ConfigurationKey key, String value) {
		properties.put(key, value);
	}

	static synchronized String getProperty(ConfigurationKey key) {
		return properties.get(key);
	}

	static synchronized void disable(Cybertonica.Type type) {
		disabled.add(type);
	}

	static synchronized boolean isEnabled(Cybertonica.Type type) {
		return !disabled.contains(type);
	}

	static void setSessionId(String value) {
		sessionId = value;
	}

	static String getSessionId() {
		return sessionId;
	}

	static void setApplicationId(String value) {
		applicationId = value;
	}

	static String getApplicationId() {
		return applicationId;
	}

	static void setTeam(String value) {
		team = value;
	}

	static String getTeam() {
		return team;
	}

	static void setEventId(EventId value) {
		eventId = value;
	}

	static EventId getEventId() {
		return eventId;
	}
}
