/*
 * Turns a fired alarm broadcast into a shown notification through the PushManager singleton.
 */
package com.privalin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the local notification that RHGeneral.scheduleLocalNotif scheduled, as a push message of
 * the scheduled identifier's type.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		// The alarm_message extra becomes the text and identifier the type; the other two
		// arguments are always null here.
		PushManager.getInstance().displayPushNotif(context, intent.getStringExtra("alarm_message"),
				null, intent.getStringExtra("identifier"), null);
	}
}
