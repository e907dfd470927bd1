/*
 * Stand-in for Firebase Instance ID (no Firebase project here): the token is made once per install
 * and kept in the application's SharedPreferences.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId
{
	private static final String KEY = "token";
	private static final FirebaseInstanceId s_instance = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return s_instance;
	}

	public String getToken() {
		SharedPreferences prefs = ActivityThread.currentApplication()
				.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
		if (!prefs.contains(KEY)) {
			// A random UUID is made at once here; Firebase may return null until its token exists.
			prefs.edit().putString(KEY, UUID.randomUUID().toString()).apply();
		}
		return prefs.getString(KEY, null);
	}
}
