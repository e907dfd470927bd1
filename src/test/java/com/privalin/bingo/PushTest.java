/*
 * Robolectric tests that deliver one FCM data message to FCMMessagingService and check where it
 * goes. While the game is visible it goes to the native game. While the game is paused it becomes
 * a notification. Both cases log an analytics event, read through RHGeneralTest.lastEvent.
 */
package com.privalin.bingo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import nativegame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	/**
	 * Builds a data-only message with alert, type and gameId, and clears the native record just
	 * before delivery.
	 */
	private static void receivePush() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("alert", "Your turn");
		data.put("type", "turn");
		data.put("gameId", "42");
		NativeGame.calls.clear();
		// The service is created directly and the message is handed to onMessageReceived, without
		// going through Firebase.
		Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage(data));
	}

	@Test
	public void aPushWhileTheGameIsVisibleGoesToTheGame() {
		Bingo bingo = Launch.bingo().get();
		receivePush();

		// The message is reshaped for the game: gameId and type are kept, alert moves under aps,
		// and true marks a live push.
		assertEquals("[PushManager.onReceivedMessage true {\"gameId\":\"42\",\"type\":\"turn\",\"aps\":{\"alert\":\"Your turn\"}}]",
				NativeGame.calls.toString());
		assertEquals("push_notif_received_app_active", RHGeneralTest.lastEvent(bingo).first);
	}

	@Test
	public void aPushInTheBackgroundPostsANotificationThatOpensTheGame() {
		// Pausing hides the game, so the push takes the background path.
		Bingo bingo = Launch.bingo().pause().get();
		receivePush();

		// Nothing reaches the native game while it is hidden.
		assertTrue(NativeGame.calls.isEmpty());
		// The notification is expected under id 0, titled Bingo, with the alert as its text.
		Notification shown = shadowOf((NotificationManager) bingo.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Bingo", shadowOf(shown).getContentTitle());
		assertEquals("Your turn", shadowOf(shown).getContentText());
		assertEquals(R.drawable.icon, shown.getSmallIcon().getResId());
		// Tapping the notification opens Bingo with the push's gameId, which then reaches the game
		// as BingoTest shows for launch intents.
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Bingo.class.getName(), open.getComponent().getClassName());
		assertEquals("42", open.getStringExtra("gameId"));

		Pair<String, Bundle> event = RHGeneralTest.lastEvent(bingo);
		assertEquals("push_notif_clicked", event.first);
		// The event stores gameId as the int 42, although the push carried the string "42".
		assertEquals(42, event.second.getInt("gameId"));
	}
}
