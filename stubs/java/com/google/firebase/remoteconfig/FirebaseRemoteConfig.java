/*
 * Stand-in for Firebase Remote Config (no Firebase project and no server here): it reads the
 * defaults from their XML resource; a fetch finds no server values, so activating leaves the
 * defaults in force.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig
{
	private static final String TAG = "FirebaseRemoteConfig";
	private static final FirebaseRemoteConfig s_instance = new FirebaseRemoteConfig();

	private final Map<String, String> m_defaults = new HashMap<String, String>();

	public static FirebaseRemoteConfig getInstance() {
		return s_instance;
	}

	/** Reads each <entry><key/><value/></entry> of a <defaultsMap>. */
	public void setDefaults(int resourceId) {
		XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId);
		try {
			String tag = null, key = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
				}
				else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
					key = parser.getText();
				}
				else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
					m_defaults.put(key, parser.getText());
				}
				else if (event == XmlPullParser.END_TAG) {
					tag = null;
				}
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Unable to read the defaults", e);
		}
		finally {
			parser.close();
		}
		Log.d(TAG, "defaults: " + m_defaults);
	}

	/** There is no server here, so a fetch succeeds with no values. */
	public Task<Void> fetch() {
		return new Task<Void>(true);
	}

	/** Returns whether fetched values replaced the active ones: with none fetched, they don't. */
	public boolean activateFetched() {
		return false;
	}
}
