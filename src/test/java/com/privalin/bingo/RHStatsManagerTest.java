/*
 * Checks that RHStatsManager's static calls reach the analytics services: identify sets the user
 * id in Firebase Analytics and Mixpanel, each track overload logs an event whose JSON properties
 * become Bundle params, and setSuperProperties reaches both. Bingo is launched before any call,
 * and RHGeneralTest.lastEvent reads back the newest event.
 */
package com.privalin.bingo;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.privalin.RHStatsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RHStatsManagerTest
{
	@Test
	public void identifiesTracksAndSetsSuperProperties() throws Exception {
		Bingo bingo = Launch.bingo().get();
		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(bingo);
		MixpanelAPI mixpanel = MixpanelAPI.getInstance(bingo, "YOUR_RHSTATS_APP_KEY");

		RHStatsManager.identify("player-1", "p@example.com");
		assertEquals("player-1", analytics.userId);
		assertEquals("player-1", mixpanel.getDistinctId());

		RHStatsManager.track("opened");
		assertEquals("opened", RHGeneralTest.lastEvent(bingo).first);
		RHStatsManager.track("won", "{\"score\":10}", 0.5f);
		assertEquals(10, RHGeneralTest.lastEvent(bingo).second.getInt("score"));
		RHStatsManager.track("lost", new JSONObject().put("round", 3), 0.5f);
		assertEquals(3, RHGeneralTest.lastEvent(bingo).second.getInt("round"));

		RHStatsManager.setSuperProperties("{\"level\":5}");
		// Firebase user properties are strings, so the level arrives as "5", while Mixpanel keeps
		// the number 5.
		assertEquals("5", analytics.userProperties.get("level"));
		assertEquals(5, mixpanel.getSuperProperties().getInt("level"));
	}

	@Test
	public void typesJsonValuesAndTracksBadJsonWithoutThem() {
		Bingo bingo = Launch.bingo().get();

		// Each JSON value becomes a typed param: 42 fits an int, 3000000000 is above the int
		// maximum 2147483647 and so becomes a long, 1.5 becomes a float, and the boolean becomes
		// the string "true".
		RHStatsManager.track("typed", "{\"i\":42,\"l\":3000000000,\"f\":1.5,\"s\":\"abc\",\"b\":true}");
		Bundle params = RHGeneralTest.lastEvent(bingo).second;
		assertEquals(42, params.get("i"));
		assertEquals(3000000000L, params.get("l"));
		assertEquals(1.5f, params.get("f"));
		assertEquals("abc", params.get("s"));
		assertEquals("true", params.get("b"));

		// Properties that fail to parse still log the event, with null params.
		RHStatsManager.track("broken", "{not json");
		assertEquals("broken", RHGeneralTest.lastEvent(bingo).first);
		assertNull(RHGeneralTest.lastEvent(bingo).second);
	}
}
