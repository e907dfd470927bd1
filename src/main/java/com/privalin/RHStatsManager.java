/*
 * Forwards analytics events, user identity and global properties to both Firebase Analytics and
 * Mixpanel through static methods. init must run first; until then both clients are null and every
 * call silently does nothing. JSON property strings are parsed separately for each service:
 * Mixpanel receives the JSONObject directly, while Firebase gets a Bundle whose values are typed
 * by jsonObjectToBundle. Malformed JSON falls back to tracking the bare event name. The overloads
 * that take a percent ignore it and delegate.
 */
package com.privalin;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class RHStatsManager
{
	private static FirebaseAnalytics s_firebaseAnalytics = null;
	private static MixpanelAPI s_mixpanel = null;

    public static void init(Cocos2dxActivity host,
                            String mixpanelToken) {
		// Both clients are bound to the host activity; the Mixpanel client uses the given project
		// token.
		s_firebaseAnalytics = FirebaseAnalytics.getInstance(host);
        s_mixpanel = MixpanelAPI.getInstance(host, mixpanelToken);
	}

    // Stores each value as int, long or float if it parses as one, otherwise as a string
    private static Bundle jsonObjectToBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        Iterator iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            try {
                // getString turns any value into text, so nested objects or arrays are stored as
                // their JSON strings; a key whose value can't be read is skipped.
                String strVal = jsonObject.getString(key);
                boolean isInt = false;
                boolean isFloat = false;
                boolean isLong = false;
                try {
                    // Tried in order int, long, float: "42" becomes an int, "3000000000" (past the
                    // int range) a long, "1.5" or "1e3" a float, and "abc" or "true" a string.
                    int intVal = Integer.parseInt(strVal);
                    bundle.putInt(key, intVal);
                    isInt = true;
                }
                catch (NumberFormatException ex) {
                }

                if (!isInt) {
                    try {
                        long longVal = Long.parseLong(strVal);
                        bundle.putLong(key, longVal);
                        isLong = true;
                    } catch (NumberFormatException ex) {
                    }
                }

                if (!isInt && !isLong) {
                    try {
                        float floatVal = Float.parseFloat(strVal);
                        bundle.putFloat(key, floatVal);
                        isFloat = true;
                    } catch (NumberFormatException ex) {
                    }
                }

                if (!isInt && !isLong && !isFloat) {
                    bundle.putString(key, strVal);
                }
            }
            catch (JSONException ex) {
            }
        }
        return bundle;
    }

    public static void identify(String uid, String email) {
        if (s_firebaseAnalytics != null) {
			// Only uid is forwarded; the same id goes to both services.
			s_firebaseAnalytics.setUserId(uid);
		}
		if (s_mixpanel != null) {
			s_mixpanel.identify(uid);
		}
    }

    public static void peopleSetProperties(String propertiesJSON){
    }

    public static void peopleSetNumber(String propertyName, int value) {
    }

    public static void peopleIncrement(String propertyName, int value) {
    }

    public static void trackRevenue(double amount, JSONObject propertiesJSON) {
    }

    public static void track(String eventName) {
        if (s_firebaseAnalytics != null) {
            try {
                // Firebase rejects invalid event names with IllegalArgumentException, which is
                // logged rather than propagated.
                s_firebaseAnalytics.logEvent(eventName, null);
            }
            catch (IllegalArgumentException ex) {
                Log.w ("AppMeasurement", ex.getMessage());
            }
        }

		if (s_mixpanel != null) {
			s_mixpanel.track(eventName);
		}
    }

    public static void track(String eventName, String propertiesJSON) {
        if (s_firebaseAnalytics != null) {
            try {
                // Parsed again for Mixpanel below, so each service gets its own object.
                JSONObject propObj = new JSONObject(propertiesJSON);
                Bundle params = jsonObjectToBundle(propObj);
                s_firebaseAnalytics.logEvent(eventName, params);
            } catch (JSONException ex) {
                try {
                    // Invalid JSON still logs the event, just without parameters.
                    s_firebaseAnalytics.logEvent(eventName, null);
                } catch (IllegalArgumentException ex2) {
                    Log.w("AppMeasurement", ex2.getMessage());
                }
            }
        }
        if (s_mixpanel != null) {
            try {
                JSONObject propObj = new JSONObject(propertiesJSON);
                s_mixpanel.track(eventName, propObj);
            }
            catch (JSONException ex) {
                // Mixpanel likewise falls back to the bare event when the JSON is invalid.
                s_mixpanel.track(eventName);
            }
        }
    }

    public static void track(String eventName, String propertiesJSON, float percent){
        // The percent argument is discarded.
        track(eventName, propertiesJSON);
    }

    public static void track(String eventName, JSONObject properties) {
        if (s_firebaseAnalytics != null) {
            // Same typed conversion as the string overload, but no parsing is needed.
            Bundle params = jsonObjectToBundle(properties);
            try {
                s_firebaseAnalytics.logEvent(eventName, params);
            }
            catch (IllegalArgumentException ex) {
                Log.w ("AppMeasurement", ex.getMessage());
            }
        }

        if (s_mixpanel != null) {
            s_mixpanel.track(eventName, properties);
        }
    }

    public static void track(String eventName, JSONObject properties, float percent){
        track(eventName, properties);
    }

    public static void setSuperProperties(String propertiesJSON) {
        if (s_firebaseAnalytics != null) {
            try {
                JSONObject superProps = new JSONObject(propertiesJSON);
                Iterator iter = superProps.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String val = superProps.getString(key);
                    // Every value is set as a string user property; a read failure ends the loop,
                    // leaving the earlier keys set.
                    s_firebaseAnalytics.setUserProperty(key, val);
                }
            }
            catch (JSONException ex) {
            }
        }

        if (s_mixpanel != null) {
            try {
                // Mixpanel super properties are attached to every later tracked event.
                s_mixpanel.registerSuperProperties(new JSONObject(propertiesJSON));
            } catch (JSONException ex) {
                // Oh well, no good props to set
            }
        }
    }
}
