/* Stand-in for Google's app invites (no Play services here). */
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;

public final class AppInvite
{
	public static final Api API = new Api("AppInvite.API");
	public static final AppInviteApi AppInviteApi = new AppInviteApi();
}
