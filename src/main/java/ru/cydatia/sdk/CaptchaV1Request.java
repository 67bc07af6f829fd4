/*
 * Carries the SDK instance and the callback so the v1 captcha request can run on whatever thread
 * it is posted to, by calling Cybertonica.requestCaptchaV1Static with both.
 */
package ru.cydatia.sdk;

/** Posted off the caller's thread: runs Cybertonica.requestCaptchaV1Static. */
final class CaptchaV1Request implements Runnable {
	private final Cybertonica self;
	private final ResultCallback callback;

	CaptchaV1Request(Cybertonica self, ResultCallback callback) {
		this.self = self;
		this.callback = callback;
	}

	@Override
	public void run() {
		Cybertonica.requestCaptchaV1Static(self, callback);
	}
}
