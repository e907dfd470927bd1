/*
 * Shared helpers for the Bingo tests. They start the activity through create, start and resume
 * with the native call record cleared, and they drive the main looper until background work has
 * posted its result.
 */
package com.privalin.bingo;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import nativegame.NativeGame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts Bingo as Android does, with the native game's record cleared. */
final class Launch
{
	static ActivityController<Bingo> bingo(Intent intent) {
		NativeGame.calls.clear();
		// The record is cleared before create, so each test sees only calls made from this launch
		// on.
		return Robolectric.buildActivity(Bingo.class, intent).create().start().resume();
	}

	static ActivityController<Bingo> bingo() {
		// Builds a plain ACTION_MAIN intent with no extras.
		return bingo(new Intent(Intent.ACTION_MAIN));
	}

	/** Runs the main looper until the condition holds, for five seconds at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// It checks at most 500 times with about 10 ms between checks, which is roughly five
		// seconds. idle runs tasks posted to the main looper, such as listener calls from
		// background threads.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A condition that never holds fails the test here instead of returning quietly.
		assertTrue(condition.getAsBoolean());
	}
}
