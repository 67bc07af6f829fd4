package ru.cydatia.sdk;

/** Receives the server's answer to a captcha verification, or an error. */
public interface StringCallback {
	void onString(String value);

	void onError(Exception e);
}
