/* Stand-in for Google Play services (no Play services here): a failed connection and its resolution. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult
{
	private final PendingIntent m_resolution;

	public ConnectionResult(PendingIntent resolution) {
		m_resolution = resolution;
	}

	public boolean hasResolution() {
		return m_resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startIntentSenderForResult(m_resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
