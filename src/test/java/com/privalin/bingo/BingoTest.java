/*
 * Robolectric tests that launch the Bingo activity and check what reaches the native game, the
 * game service and store managers, and the logs. NativeGame.calls records calls into the native
 * game as text. ShadowLog entries tagged FirebaseCrash and GoogleApiClient show crash reports and
 * connection changes.
 */
package com.privalin.bingo;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.privalin.GameServiceManager;
import com.privalin.GameServiceManager_Google;
import com.privalin.StoreManager;
import com.privalin.StoreManager_Google;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativegame.NativeGame;
import playstore.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BingoTest
{
	@Test
	public void launchWiresTheManagersAndRegistersThePushToken() {
		// Launch clears NativeGame.calls first, so only calls made during this launch are checked.
		Bingo bingo = Launch.bingo().get();

		String token = FirebaseInstanceId.getInstance().getToken();
		// Launch must produce exactly one native call, which carries the current FCM token as JSON
		// with tokenType fcm.
		assertEquals(Arrays.asList("PushManager.addToken {\"token\":\"" + token + "\",\"tokenType\":\"fcm\"}"), NativeGame.calls);
		assertTrue(StoreManager.getInstance() instanceof StoreManager_Google);
		assertTrue(GameServiceManager.getInstance() instanceof GameServiceManager_Google);
		// This assumes the activity created GoogleApiHelper during launch and that it is already
		// connected.
		assertTrue(GoogleApiHelper.getInstance(bingo).getGoogleApiClient().isConnected());
	}

	@Test
	public void aLibraryThatFailedToLoadIsOnlyReported() {
		ShadowLog.clear();
		// loadError is static, so it is set before create and reset in finally to keep it from
		// leaking into other tests.
		Bingo.loadError = new UnsatisfiedLinkError("cocos_app");
		try {
			ActivityController<Bingo> controller = Robolectric.buildActivity(Bingo.class).create();
			// Android throws SuperNotCalledException when onCreate leaves mCalled false.
			assertTrue((Boolean) ReflectionHelpers.getField(controller.get(), "mCalled"));
			// The activity finishes itself instead of crashing.
			assertTrue(controller.get().isFinishing());
			controller.destroy();
		}
		finally {
			Bingo.loadError = null;
		}
		// The load error's message must be the first throwable logged under the FirebaseCrash tag.
		assertEquals("cocos_app", ShadowLog.getLogsForTag("FirebaseCrash").get(0).throwable.getMessage());
	}

	@Test
	public void lifecycleReachesTheGameGameServicesAndTheStore() {
		// The billing service is installed before launch so the store can bind during onCreate.
		BillingService.install(RuntimeEnvironment.getApplication());
		ActivityController<Bingo> controller = Launch.bingo();
		assertTrue(Bingo.isGameVisible());

		controller.pause();
		assertFalse(Bingo.isGameVisible());
		// Pausing must reach the game as onPauseGame with true.
		assertTrue(NativeGame.calls.contains("RHGeneral.onPauseGame true"));

		controller.stop();
		// GameServiceManager_Google connects on start and disconnects on stop, so exactly these
		// two entries appear.
		assertEquals(Arrays.asList("connected to [Games.API]", "disconnected from [Games.API]"), gamesLog());

		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		// After destroy, exactly one service connection must have been unbound.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void aGameIdFromALaunchOrANewIntentReachesTheGame() {
		// This gameId arrives in the launch intent. The next one arrives through onNewIntent.
		ActivityController<Bingo> controller = Launch.bingo(new Intent(Intent.ACTION_MAIN).putExtra("gameId", "42"));
		controller.newIntent(new Intent().putExtra("gameId", "7"));
		// An empty gameId is ignored.
		controller.newIntent(new Intent().putExtra("gameId", ""));

		List<String> messages = new ArrayList<String>();
		// Only push-message calls are kept, because launch records other calls too.
		for (String call : NativeGame.calls) {
			if (call.startsWith("PushManager.onReceivedMessage")) {
				messages.add(call);
			}
		}
		// Each non-empty gameId is forwarded as JSON with false, while a live push in PushTest
		// uses true. The empty gameId produced no call.
		assertEquals(Arrays.asList("PushManager.onReceivedMessage false {\"gameId\":\"42\"}",
				"PushManager.onReceivedMessage false {\"gameId\":\"7\"}"), messages);
	}

	@Test
	public void aSignInResultReachesGameServices() {
		ActivityController<Bingo> controller = Launch.bingo().pause().stop();

		// 9001 matches RC_SIGN_IN, so RESULT_OK reconnects even though the activity is stopped.
		controller.get().onActivityResult(9001, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("connected to [Games.API]", "disconnected from [Games.API]", "connected to [Games.API]"), gamesLog());
	}

	/**
	 * Keeps only GoogleApiClient log messages that end in [Games.API], so other APIs' connections
	 * do not count.
	 */
	private static List<String> gamesLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleApiClient")) {
			if (item.msg.endsWith("[Games.API]")) {
				lines.add(item.msg);
			}
		}
		return lines;
	}
}
