package ru.cydatia.sdk;

/** Submitted to the main thread: hands the outcome to the callback through Cybertonica.deliverThrowable. */
final class EncryptFailure implements Runnable {
	private final StringCallback callback;
	private final Exception error;

	EncryptFailure(StringCallback callback, Exception error) {
		this.callback = callback;
		this.error = error;
	}

	@Override
	public void run() {
		Cybertonica.deliverThrowable(callback, error);
	}
}
