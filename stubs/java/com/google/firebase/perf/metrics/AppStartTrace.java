/* Stand-in for Firebase Performance Monitoring (no Firebase project here): app start times, logged. */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class AppStartTrace
{
	private static final String TAG = "AppStartTrace";

	/**
	 * Firebase keeps these timestamps to build its app start trace, but this stub only writes them
	 * to the log.
	 */
	public static void setLauncherActivityOnCreateTime(String activity) {
		Log.d(TAG, activity + " onCreate " + SystemClock.elapsedRealtime());
	}

	public static void setLauncherActivityOnStartTime(String activity) {
		Log.d(TAG, activity + " onStart " + SystemClock.elapsedRealtime());
	}

	public static void setLauncherActivityOnResumeTime(String activity) {
		Log.d(TAG, activity + " onResume " + SystemClock.elapsedRealtime());
	}
}
