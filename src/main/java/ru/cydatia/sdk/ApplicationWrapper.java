/*
 * Sets up SDK state when the app starts, logging failures instead of letting onCreate throw.
 */
package ru.cydatia.sdk;

import android.app.Application;
import android.util.Log;

import com.dpforge.primaree.ApplicationExtensions;

public class ApplicationWrapper extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		// Secondary processes return here, so setup and callback registration happen only in the
		// primary process.
		if (!ApplicationExtensions.isPrimaryProcess(this)) {
			return;
		}

		try {
			SdkState.setContext(getApplicationContext());
			registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
		} catch (Exception e) {
			Log.e("Cybertonica", e.getMessage(), e);
			ErrorLogger.logError("Error in ApplicationWrapper.onCreate()", e);
		}
	}
}
