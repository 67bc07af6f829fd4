package ru.cydatia.sdk;

/** Submitted to the main thread: hands the outcome to the callback through Cybertonica.deliverCodeStatic. */
final class CaptchaV2Failure implements Runnable {
	private final ResultCallback callback;
	private final ResponseData response;

	CaptchaV2Failure(ResultCallback callback, ResponseData response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		Cybertonica.deliverCodeStatic(callback, response);
	}
}
