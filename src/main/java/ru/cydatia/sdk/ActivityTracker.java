/*
 * A single process-wide instance receives activity lifecycle callbacks and weakly holds the last
 * activity created or resumed, which DataCollector reads for tracking events. The weak reference
 * means the tracker itself does not keep a finished activity reachable. onActivityDestroyed clears
 * the reference only when the destroyed activity is the one held, so destroying an older activity
 * leaves a newer current one in place.
 */
package ru.cydatia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Keeps the activity the user is in: the one set last or resumed last. */
final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	private static final ActivityTracker instance = new ActivityTracker();
	/**
	 * Volatile, and each set swaps in a new WeakReference, so readers on other threads see the
	 * latest one.
	 */
	private volatile WeakReference<Activity> current = new WeakReference<>(null);

	static ActivityTracker getInstance() {
		return instance;
	}

	void setActivity(Activity activity) {
		current = new WeakReference<>(activity);
	}

	Activity getActivity() {
		return current.get();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		setActivity(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		setActivity(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (current.get() == activity) {
			setActivity(null);
		}
	}
}
