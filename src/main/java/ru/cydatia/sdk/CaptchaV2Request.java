/*
 * Carries the SDK instance and the callback so the v2 captcha request can run on whatever thread
 * it is posted to, by calling Cybertonica.requestCaptchaV2Static with both.
 */
package ru.cydatia.sdk;

/** Posted off the caller's thread: runs Cybertonica.requestCaptchaV2Static. */
final class CaptchaV2Request implements Runnable {
	private final Cybertonica self;
	private final ResultCallback callback;

	CaptchaV2Request(Cybertonica self, ResultCallback callback) {
		this.self = self;
		this.callback = callback;
	}

	@Override
	public void run() {
		Cybertonica.requestCaptchaV2Static(self, callback);
	}
}
