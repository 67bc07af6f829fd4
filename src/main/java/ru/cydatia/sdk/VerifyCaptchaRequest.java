/*
 * Captures a captcha id, answer, callback and Cybertonica instance in a Runnable, so whichever
 * executor receives it performs the verification through Cybertonica.submitEncrypted.
 */
package ru.cydatia.sdk;

/** Posted off the caller's thread: runs Cybertonica.submitEncrypted. */
final class VerifyCaptchaRequest implements Runnable {
	private final Cybertonica self;
	private final String id;
	private final String answer;
	private final StringCallback callback;

	VerifyCaptchaRequest(Cybertonica self, String id, String answer, StringCallback callback) {
		this.self = self;
		this.id = id;
		this.answer = answer;
		this.callback = callback;
	}

	@Override
	public void run() {
		Cybertonica.submitEncrypted(self, id, answer, callback);
	}
}
