package ru.cydatia.sdk;

/** Submitted to the main thread: hands the outcome to the callback through Cybertonica.deliverFailure. */
final class CollectionFailure implements Runnable {
	private final StringCallback callback;
	private final Exception error;

	CollectionFailure(StringCallback callback, Exception error) {
		this.callback = callback;
		this.error = error;
	}

	@Override
	public void run() {
		Cybertonica.deliverFailure(callback, error);
	}
}
