/*
 * Builds a push payload and either hands it to native code while the game is visible, or posts a
 * system notification that reopens the game; it then logs an analytics event for whichever case
 * ran. Either accessor lazily creates one shared instance. setHost must supply the activity before
 * the background branch builds a notification. The protected hooks return neutral defaults (empty
 * name, icon 0, no launch class, always visible), so the notification branch runs only when a
 * subclass changes isGameVisible. Device tokens are wrapped as JSON and passed to native code.
 */
package com.privalin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class PushManager
{
	private static final String TAG = PushManager.class.getSimpleName();
	private Cocos2dxActivity m_host;
	/**
	 * Shared by getSharedInstance and getInstance, so both return the same object; being
	 * protected, subclasses can also assign it.
	 */
	protected static PushManager s_instance = null;

	/**
	 * Returns the same lazily created instance as getInstance, typed as Object.
	 */
	public static Object getSharedInstance() {
		if (s_instance == null) {
			s_instance = new PushManager();
		}
		return s_instance;
	}

	public static PushManager getInstance() {
		if (s_instance == null) {
			s_instance = new PushManager();
		}
		return s_instance;
	}

	public void setHost(Cocos2dxActivity host) {
		m_host = host;
	}

	protected String getAppName(Context context) {
		return "";
	}

	protected int getAppIcon() {
		return 0;
	}

	protected Class<?> getLaunchClass() {
		return null;
	}

	protected Boolean isGameVisible() {
		return true;
	}

	public void displayPushNotif(Context context, String message, String sound, String type, String gameId) {

		// Payload shape, e.g. message "Hi", sound "default":
		// {"gameId":...,"type":...,"aps":{"alert":"Hi","sound":"default"}}, with key order
		// varying; if a put throws, the partly filled object is still used below.
		JSONObject info = new JSONObject();
		try {
			JSONObject alert = new JSONObject();
			alert.put("alert", message);
			alert.put("sound", sound);
			info.put("gameId", gameId);
			info.put("type", type);
			info.put("aps", alert);
		}
		catch (JSONException e) {
			Log.i(TAG, "Error creating JSON string");
		}


		Boolean visible = isGameVisible();
		if (visible) {
			// Visible case: the payload string goes straight to native code and no system
			// notification is shown.
			getInstance().onReceivedMessage(visible,info.toString());
		}
		else {
			int icon = getAppIcon();
            String appName = getAppName(context);
			long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager)
					context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(context, getLaunchClass());
			notificationIntent.putExtra("gameId", gameId);
			// CLEAR_TOP with SINGLE_TOP reuses a running instance of the launch activity rather
			// than stacking a new one on top.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent intent =
					PendingIntent.getActivity(context, 0,
							notificationIntent, 0);
			// Built from m_host rather than the context argument, so setHost must have been called
			// first.
			Notification notification = new Notification.Builder(m_host)
					.setSmallIcon(icon)
					.setContentTitle(appName)
					.setContentText(message)
					.setWhen(when)
					.setContentIntent(intent).build();

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE; // needs VIBRATE permission
			// The fixed id 0 means each new notification replaces the previous one.
			notificationManager.notify(0, notification);
		}

		if (visible) {
			RHStatsManager.track("push_notif_received_app_active");
		}
		else {
			// The background case records the full payload as event properties.
			RHStatsManager.track("push_notif_clicked", info.toString());
		}
	}

	/**
	 * Sends {"token":...,"tokenType":...} as a JSON string to native addToken; on a JSON error
	 * nothing is sent.
	 */
	public void registerToken(String pushToken, String tokenType) {
		Log.i(TAG, "Registering device with token: " + pushToken + " and type: " +
				tokenType);
		try {
			JSONObject info = new JSONObject();
			info.put("token", pushToken);
			info.put("tokenType", tokenType);
			addToken(info.toString());
		}
		catch (JSONException e) {
			Log.i(TAG, "Error creating JSON string");
		}
	}

	private native void addToken(String tokenInfo);

    public native void onReceivedMessage(Boolean foreground, String params);
}
