/*
 * Stand-in for Google's app invites (no Play services here): an invitation exists only when the
 * activity's intent carries a deep link (see AppInviteReferral).
 */
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class AppInviteApi
{
	private static final int NO_INVITATION = 13;

	public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
		Intent intent = activity.getIntent();
		boolean found = AppInviteReferral.getDeepLink(intent) != null;
		return new PendingResult<AppInviteInvitationResult>(
				new AppInviteInvitationResult(new Status(found ? 0 : NO_INVITATION), found ? intent : null));
	}
}
