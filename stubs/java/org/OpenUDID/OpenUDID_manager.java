/*
 * Stand-in for the OpenUDID library (not served by any registry here): sync makes one random id
 * per install and keeps it in SharedPreferences.
 */
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager
{
	private static final String KEY = "openudid";

	/**
	 * Unlike the OpenUDID library, this asks no other installed app for an id to share.
	 */
	public static void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		if (!prefs.contains(KEY)) {
			prefs.edit().putString(KEY, UUID.randomUUID().toString()).apply();
		}
	}
}
