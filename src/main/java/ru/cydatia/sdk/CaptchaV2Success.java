package ru.cydatia.sdk;

/** Submitted to the main thread: hands the outcome to the callback through Cybertonica.notifyPairCallbackAlt. */
final class CaptchaV2Success implements Runnable {
	private final ResultCallback callback;
	private final ResponseData response;

	CaptchaV2Success(ResultCallback callback, ResponseData response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		Cybertonica.notifyPairCallbackAlt(callback, response);
	}
}
