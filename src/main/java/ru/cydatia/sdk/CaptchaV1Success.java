package ru.cydatia.sdk;

/** Submitted to the main thread: hands the outcome to the callback through Cybertonica.notifyPairCallback. */
final class CaptchaV1Success implements Runnable {
	private final ResultCallback callback;
	private final ResponseData response;

	CaptchaV1Success(ResultCallback callback, ResponseData response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		Cybertonica.notifyPairCallback(callback, response);
	}
}
