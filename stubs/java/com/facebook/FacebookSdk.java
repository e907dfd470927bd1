/* Stand-in for the Facebook SDK (sign-in is not rebuilt here): it only keeps the context it is given. */
package com.facebook;

import android.content.Context;

public class FacebookSdk
{
	private static Context s_context = null;

	public static void sdkInitialize(Context context) {
		s_context = context.getApplicationContext();
	}

	public static boolean isInitialized() {
		return s_context != null;
	}
}
