/* Stand-in for Google Play Games (no Play services here). */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;

public final class Games
{
	public static final Api API = new Api("Games.API");
}
