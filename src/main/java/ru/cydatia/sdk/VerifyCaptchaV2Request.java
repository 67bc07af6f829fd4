/*
 * Captures a captcha id, a collection of integer point pairs, a callback and a Cybertonica
 * instance in a Runnable whose run hands them to Cybertonica.submitCollectionStatic.
 */
package ru.cydatia.sdk;

import android.util.Pair;

import java.util.Collection;

/** Posted off the caller's thread: runs Cybertonica.submitCollectionStatic. */
final class VerifyCaptchaV2Request implements Runnable {
	private final Cybertonica self;
	private final String id;
	private final Collection<Pair<Integer, Integer>> answer;
	private final StringCallback callback;

	VerifyCaptchaV2Request(Cybertonica self, String id, Collection<Pair<Integer, Integer>> answer, StringCallback callback) {
		this.self = self;
		this.id = id;
		// The caller's collection is stored itself, not copied, so later changes to it show when
		// run executes.
		this.answer = answer;
		this.callback = callback;
	}

	@Override
	public void run() {
		Cybertonica.submitCollectionStatic(self, id, answer, callback);
	}
}
