/*
 * Stand-in for cocos2d-x's Java side (the engine is not here): the user defaults it keeps, in
 * SharedPreferences.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper
{
	private static SharedPreferences s_prefs;

	static void init(Context context) {
		s_prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
	}

	public static boolean getBoolForKey(String key, boolean defaultValue) {
		return s_prefs.getBoolean(key, defaultValue);
	}

	public static void setBoolForKey(String key, boolean value) {
		s_prefs.edit().putBoolean(key, value).apply();
	}
}
