/*
 * Counts activity lifecycle callbacks to tell whether the app is visible or in the foreground. The
 * resume and pause counts are static, so isApplicationInForeground works without an instance. The
 * start and stop counts belong to each instance and only feed a log line. Counts only grow, so
 * each comparison assumes every pause follows its resume.
 */
package privevik.info.services;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {
	/**
	 * Example: resume, pause, resume gives 2 against 1, which is foreground.
	 */
	private static int  resumedCount;
	private static int  pausedCount;
	private        int startedCount;
	private        int stoppedCount;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		++resumedCount;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		++pausedCount;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		++startedCount;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		++stoppedCount;
		// Visible while starts outnumber stops. For example, two starts and one stop logs true.
		Log.w("test", "application is visible: " + (startedCount > stoppedCount));
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	// An activity counts as foreground while more resumes than pauses have been seen.
	public static boolean isApplicationInForeground() {
		return resumedCount > pausedCount;
	}
}
