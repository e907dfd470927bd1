/*
 * Robolectric tests that call RHGeneral on a launched Bingo activity. They check the activities it
 * starts, the alarm and notification it produces, the device details it reports and the analytics
 * events it logs. lastEvent reads the most recent analytics event for the other tests.
 */
package com.privalin.bingo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.privalin.RHGeneral;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RHGeneralTest
{
	@Test
	public void opensUrlsMailAndSms() {
		Bingo bingo = Launch.bingo().get();
		ShadowActivity shadow = shadowOf(bingo);
		// RHGeneral.getInstance works against the activity that launch set up.
		RHGeneral general = RHGeneral.getInstance();

		general.openURL("https://example.com/help");
		Intent url = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals(Uri.parse("https://example.com/help"), url.getData());

		// The addresses are comma-separated and may include spaces.
		general.sendEmail("a@example.com, b@example.com", "Hi", "Body");
		// The mail intent is wrapped in a chooser, so the real intent is read from EXTRA_INTENT.
		Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The addresses are split on commas and trimmed, giving two entries.
		assertArrayEquals(new String[] {"a@example.com", "b@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// Commas become semicolons, and the prompt is tracked.
		general.sendSMS("123,456", "Join me", "invite");
		ShadowActivity.IntentForResult sms = shadow.getNextStartedActivityForResult();
		// The SMS screen is started for a result with request code 100.
		assertEquals(100, sms.requestCode);
		assertEquals("123;456", sms.intent.getStringExtra("address"));
		Pair<String, Bundle> event = lastEvent(bingo);
		assertEquals("sms_prompt", event.first);
		assertEquals("invite", event.second.getString("source"));
	}

	@Test
	public void aLocalNotificationFiresThroughItsAlarm() throws Exception {
		// The activity is paused before the alarm fires.
		ActivityController<Bingo> controller = Launch.bingo().pause();
		Bingo bingo = controller.get();

		long now = Calendar.getInstance().getTimeInMillis();
		// The delay is in seconds: 60 becomes now + 60000 ms, and the check allows up to 1000 ms
		// of drift.
		RHGeneral.getInstance().scheduleLocalNotif("Come back", "daily", 60);
		ShadowAlarmManager.ScheduledAlarm alarm =
				shadowOf((AlarmManager) bingo.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(now + 60000, alarm.triggerAtTime, 1000);

		// Sending the alarm's PendingIntent delivers the broadcast to AlarmReceiver. idle then
		// runs it on the main looper.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf((NotificationManager) bingo.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Come back", shadowOf(shown).getContentText());
		Pair<String, Bundle> event = lastEvent(bingo);
		assertEquals("push_notif_clicked", event.first);
		// The scheduled identifier daily comes back as the event's type.
		assertEquals("daily", event.second.getString("type"));
	}

	@Test
	public void reportsTheDeviceAndWorksTheDevice() {
		Bingo bingo = Launch.bingo().get();
		RHGeneral general = RHGeneral.getInstance();

		// The device info takes the form "model, Android version release".
		assertEquals(Build.MODEL + ", Android version " + Build.VERSION.RELEASE, general.getDeviceInfo());
		// The environment info is fixed JSON for the Google Play build on a non-tablet device.
		assertEquals("{\"os\":\"android\",\"store\":\"google_play\",\"isTablet\":false}", general.getEnvironmentInfo());
		assertEquals(Locale.getDefault().toString(), general.getLocale());

		general.reportJSError("TypeError: x is undefined");
		// JS errors are logged under the FirebaseCrash tag with the error text as the message.
		assertEquals("TypeError: x is undefined", ShadowLog.getLogsForTag("FirebaseCrash").get(0).msg);

		general.vibrate();
		// vibrate always asks for 500 ms.
		assertEquals(500, shadowOf((android.os.Vibrator) bingo.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		general.sendToBackground();
		assertTrue(shadowOf(bingo).isTaskMovedToBack());
	}

	static Pair<String, Bundle> lastEvent(Activity host) {
		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(host);
		// Returns the last recorded name and parameters pair, and throws if no event has been
		// logged yet.
		return analytics.events.get(analytics.events.size() - 1);
	}
}
