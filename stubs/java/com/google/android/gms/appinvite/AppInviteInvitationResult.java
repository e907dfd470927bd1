/* Stand-in for Google's app invites (no Play services here). */
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class AppInviteInvitationResult
{
	private final Status m_status;
	private final Intent m_intent;

	AppInviteInvitationResult(Status status, Intent intent) {
		m_status = status;
		m_intent = intent;
	}

	public Status getStatus() {
		return m_status;
	}

	public Intent getInvitationIntent() {
		return m_intent;
	}
}
