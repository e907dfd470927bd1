/* Stand-in for Google Mobile Ads (no ad server here): initialising only logs the app id. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds
{
	public static void initialize(Context context, String applicationCode) {
		Log.d("MobileAds", "initialized for " + applicationCode);
	}
}
