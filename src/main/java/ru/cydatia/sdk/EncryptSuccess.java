package ru.cydatia.sdk;

/** Submitted to the main thread: hands the outcome to the callback through Cybertonica.notifyStringCallback. */
final class EncryptSuccess implements Runnable {
	private final StringCallback callback;
	private final String value;

	EncryptSuccess(StringCallback callback, String value) {
		this.callback = callback;
		this.value = value;
	}

	@Override
	public void run() {
		Cybertonica.notifyStringCallback(callback, value);
	}
}
