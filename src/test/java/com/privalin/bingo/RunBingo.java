/*
 * Runs Bingo once through its lifecycle under Robolectric and prints the native calls it made.
 */
package com.privalin.bingo;

import android.content.Intent;

import nativegame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches Bingo as Android does (with a gameId when -DgameId is given), pauses and
 * stops it, and prints each call that reached the native game's stand-in.
 * mvn -q test -Dtest=RunBingo -DgameId=42
 */
@RunWith(RobolectricTestRunner.class)
public class RunBingo
{
	@Test
	public void run() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		String gameId = System.getProperty("gameId");
		if (gameId != null) {
			launch.putExtra("gameId", gameId);
		}
		// The steps run in Android's order, and pause and stop run too, so calls made when the
		// game is left are printed as well.
		Robolectric.buildActivity(Bingo.class, launch).create().start().resume().pause().stop();
		for (String line : NativeGame.calls) {
			System.out.println(line);
		}
	}
}
