package ru.cydatia.sdk;

/** Receives a captcha (its id and image), the server's refusal code, or an error. */
public interface ResultCallback {
	void onPair(String id, String image);

	void onCode(int code);

	void onError(Exception e);
}
