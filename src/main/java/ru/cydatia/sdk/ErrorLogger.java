package ru.cydatia.sdk;

import android.util.Log;

/** Writes the SDK's errors and warnings to the log. */
final class ErrorLogger {
	private static final String TAG = "Cybertonica";

	private ErrorLogger() {
	}

	static void logError(String message, Exception e) {
		Log.e(TAG, message, e);
	}

	static void logWarn(String message, Exception e) {
		Log.w(TAG, message, e);
	}
}
