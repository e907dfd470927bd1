/*
 * Tests StoreManager against a billing service, installed in the test's application, that offers
 * coins and already owns one purchase of it. Results reach the game as "StoreManager.cppCallback
 * <json> <callback id>" strings in NativeGame.calls, so each test clears the list and then
 * compares strings. Purchase results come back through the activity's onActivityResult with
 * request code 10001. Without a billing service the store answers nothing.
 */
package com.privalin.bingo;

import android.app.Activity;
import android.content.Intent;

import com.privalin.StoreManager;

import nativegame.NativeGame;
import playstore.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest
{
	private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"coins\",\"purchaseTime\":1,\"purchaseToken\":\"t1\"}";

	/**
	 * Installs the billing service before launching, then waits for the restore of owned purchases
	 * to finish so that its calls cannot leak into a test.
	 */
	private ActivityController<Bingo> launchWithStore() throws Exception {
		BillingService billing = BillingService.install(RuntimeEnvironment.getApplication());
		billing.addProduct("coins", "Coins", "A bag of coins", "$0.99");
		billing.addOwnedPurchase(PURCHASE, "bm90IGEgc2lnbmF0dXJl");
		ActivityController<Bingo> bingo = Launch.bingo();
		// The owned purchases were restored once the store logs this.
		Launch.waitFor(() -> ShadowLog.getLogsForTag("Java Store Manager").stream()
				.anyMatch(log -> log.msg.equals("checking purchased goods listener hit")));
		NativeGame.calls.clear();
		return bingo;
	}

	@Test
	public void listsProductsAndRoutesAPurchaseResult() throws Exception {
		ActivityController<Bingo> bingo = launchWithStore();
		StoreManager store = StoreManager.getInstance();

		// Only coins is known to the billing service, so "gems" is left out of the answer; 5 is
		// the callback id that ends it.
		store.getProductsJson("[\"coins\",\"gems\"]", 5);
		Launch.waitFor(() -> NativeGame.calls.contains("StoreManager.cppCallback "
				+ "[{\"id\":\"coins\",\"title\":\"Coins\",\"description\":\"A bag of coins\",\"price\":\"$0.99\"}] 5"));

		store.purchaseProductById("coins", "0.99", "consumable", 7);
		// A cancelled purchase flow comes back as error -1005 on the purchase's callback id 7.
		bingo.get().onActivityResult(10001, Activity.RESULT_CANCELED, null);
		assertTrue(NativeGame.calls.contains("StoreManager.cppCallback {\"success\":false,\"error\":-1005} 7"));
	}

	@Test
	public void refusesPurchasesThatDoNotVerify() throws Exception {
		ActivityController<Bingo> bingo = launchWithStore();
		StoreManager store = StoreManager.getInstance();

		// The owned purchase is skipped when restoring.
		store.checkPurchasedGoods();
		assertTrue(NativeGame.calls.isEmpty());

		store.purchaseProductById("coins", "0.99", "consumable", 8);
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "bm90IGEgc2lnbmF0dXJl");
		bingo.get().onActivityResult(10001, Activity.RESULT_OK, data);
		// The whole list is compared, so exactly one call is allowed: the refusal -1003 on
		// callback id 8.
		assertEquals("[StoreManager.cppCallback {\"success\":false,\"error\":-1003} 8]", NativeGame.calls.toString());
	}

	@Test
	public void staysUninitialisedWithoutABillingService() throws Exception {
		Launch.bingo();
		NativeGame.calls.clear();
		StoreManager store = StoreManager.getInstance();
		store.getProductsJson("[\"coins\"]", 5);
		store.purchaseProductById("coins", "0.99", "consumable", 7);
		store.consumePurchase(12345);
		// Gives any background work time to post a callback before the check that none came.
		Thread.sleep(100);
		assertTrue(NativeGame.calls.toString(), NativeGame.calls.isEmpty());
		// Without a billing service the store does not claim the activity result.
		assertFalse(store.onActivityResult(10001, Activity.RESULT_OK, null));
	}
}
