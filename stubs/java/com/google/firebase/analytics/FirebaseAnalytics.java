/*
 * Stand-in for Firebase Analytics (no Firebase project here): it keeps what it is handed, events
 * in order, the user id and the user properties, so that they can be read back.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics
{
	private static FirebaseAnalytics s_instance = null;

	/**
	 * Public only in this stub; Firebase Analytics exposes no logged events, user id or
	 * properties.
	 */
	public final List<Pair<String, Bundle>> events = new ArrayList<Pair<String, Bundle>>();
	public final Map<String, String> userProperties = new HashMap<String, String>();
	public String userId = null;

	public static FirebaseAnalytics getInstance(Context context) {
		if (s_instance == null) {
			s_instance = new FirebaseAnalytics();
		}
		return s_instance;
	}

	public void logEvent(String name, Bundle params) {
		events.add(new Pair<String, Bundle>(name, params));
	}

	public void setUserId(String id) {
		userId = id;
	}

	public void setUserProperty(String name, String value) {
		userProperties.put(name, value);
	}
}
