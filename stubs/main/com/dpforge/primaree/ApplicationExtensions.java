/*
 * Stand-in for the third-party library com.dpforge.primaree (no registry here serves it): tells
 * whether the running process is the app's main one, whose name is the package name.
 */
package com.dpforge.primaree;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public final class ApplicationExtensions {
	private ApplicationExtensions() {
	}

	public static boolean isPrimaryProcess(Application application) {
		ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
				if (info.pid == Process.myPid()) {
					return application.getPackageName().equals(info.processName);
				}
			}
		}
		return true;
	}
}
