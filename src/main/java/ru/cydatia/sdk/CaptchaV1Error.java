package ru.cydatia.sdk;

/** Submitted to the main thread: hands the outcome to the callback through Cybertonica.notifyErrorCallback. */
final class CaptchaV1Error implements Runnable {
	private final ResultCallback callback;
	private final Exception error;

	CaptchaV1Error(ResultCallback callback, Exception error) {
		this.callback = callback;
		this.error = error;
	}

	@Override
	public void run() {
		Cybertonica.notifyErrorCallback(callback, error);
	}
}
