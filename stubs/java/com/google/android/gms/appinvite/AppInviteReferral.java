/* Stand-in for Google's app invites (no Play services here): the deep link travels as an intent extra. */
package com.google.android.gms.appinvite;

import android.content.Intent;

public class AppInviteReferral
{
	public static final String EXTRA_DEEP_LINK = "deep_link";

	public static String getDeepLink(Intent intent) {
		return intent == null ? null : intent.getStringExtra(EXTRA_DEEP_LINK);
	}
}
