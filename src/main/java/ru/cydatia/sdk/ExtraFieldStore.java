package ru.cydatia.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** The app's extra fields, sent with every fingerprint and tracking event. */
final class ExtraFieldStore {
	private static final ExtraFieldStore instance = new ExtraFieldStore();
	private final Map<String, String> fields = new LinkedHashMap<>();

	static ExtraFieldStore getInstance() {
		return instance;
	}

	synchronized void put(String key, String value) {
		fields.put(key, value);
	}

	synchronized Map<String, String> getAll() {
		return new LinkedHashMap<>(fields);
	}
}
