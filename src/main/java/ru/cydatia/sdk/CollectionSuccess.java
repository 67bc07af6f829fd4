package ru.cydatia.sdk;

/** Submitted to the main thread: hands the outcome to the callback through Cybertonica.deliverStringStatic. */
final class CollectionSuccess implements Runnable {
	private final StringCallback callback;
	private final String value;

	CollectionSuccess(StringCallback callback, String value) {
		this.callback = callback;
		this.value = value;
	}

	@Override
	public void run() {
		Cybertonica.deliverStringStatic(callback, value);
	}
}
