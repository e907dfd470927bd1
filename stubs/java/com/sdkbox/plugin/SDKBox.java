/*
 * Stand-in for SDKBox, the engine's plug-in host. No plug-ins are installed here, so it only logs
 * the lifecycle and handles no back press and no activity result.
 */
package com.sdkbox.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class SDKBox
{
	private static final String TAG = "SDKBox";

	public static void init(Activity activity) {
		Log.d(TAG, "init " + activity.getClass().getSimpleName());
	}

	public static void onStart() { Log.d(TAG, "onStart"); }

	public static void onStop() { Log.d(TAG, "onStop"); }

	public static void onPause() { Log.d(TAG, "onPause"); }

	public static void onResume() { Log.d(TAG, "onResume"); }

	public static boolean onBackPressed() {
		return false;
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
