package ru.cydatia.sdk;

/** Submitted to the main thread: hands the outcome to the callback through Cybertonica.notifyCodeCallback. */
final class CaptchaV1Failure implements Runnable {
	private final ResultCallback callback;
	private final ResponseData response;

	CaptchaV1Failure(ResultCallback callback, ResponseData response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		Cybertonica.notifyCodeCallback(callback, response);
	}
}
