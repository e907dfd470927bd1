/*
 * Checks that TapjoyManager passes the points balance, which starts at 0, to the game as
 * TapjoyManager.onGetTapPoints, and forwards completed actions to TapjoyConnect.
 */
package com.privalin.bingo;

import com.privalin.TapjoyManager;
import com.tapjoy.TapjoyConnect;

import java.util.Arrays;

import nativegame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TapjoyTest
{
	@Test
	public void closingTheOfferwallSendsThePointsToTheGame() {
		Launch.bingo();
		NativeGame.calls.clear();

		TapjoyManager.displayOfferwall();
		// More than the balance: nothing is spent, and the game gets the balance again.
		TapjoyManager.spendTapPoints(5);
		TapjoyManager.getTapPoints();
		TapjoyManager.actionComplete("tutorial_done");

		// One balance report for each of the three calls above: the offer wall closing, the
		// refused spend and the explicit request.
		assertEquals(Arrays.asList("TapjoyManager.onGetTapPoints 0", "TapjoyManager.onGetTapPoints 0", "TapjoyManager.onGetTapPoints 0"), NativeGame.calls);
		assertEquals(Arrays.asList("tutorial_done"), TapjoyConnect.getTapjoyConnectInstance().completedActions);
	}
}
