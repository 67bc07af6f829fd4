/*
 * Times named steps on the monotonic elapsed-realtime clock: begin stores a start under the name,
 * and end removes it and logs the difference in milliseconds.
 */
package ru.cydatia.sdk;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Logs how long a named step took, from begin to end. */
final class TraceLogger {
	private static final TraceLogger instance = new TraceLogger();
	private final Map<String, Long> started = new HashMap<>();

	static TraceLogger getInstance() {
		return instance;
	}

	synchronized void begin(String name) {
		started.put(name, SystemClock.elapsedRealtime());
	}

	synchronized void end(String name) {
		// Removing the entry means a second end without a new begin logs nothing.
		Long begin = started.remove(name);
		if (begin != null) {
			Log.d("Cybertonica", name + " took " + (SystemClock.elapsedRealtime() - begin) + " ms");
		}
	}
}
