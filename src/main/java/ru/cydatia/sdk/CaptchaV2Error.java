package ru.cydatia.sdk;

/** Submitted to the main thread: hands the outcome to the callback through Cybertonica.deliverErrorStatic. */
final class CaptchaV2Error implements Runnable {
	private final ResultCallback callback;
	private final Exception error;

	CaptchaV2Error(ResultCallback callback, Exception error) {
		this.callback = callback;
		this.error = error;
	}

	@Override
	public void run() {
		Cybertonica.deliverErrorStatic(callback, error);
	}
}
