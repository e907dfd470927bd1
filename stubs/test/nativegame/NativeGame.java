/*
 * Stand-in for the native game (the C++ library cocos_app, not here). It plays no game: one
 * Robolectric shadow for each class with native methods records every call as one line, such as
 * "PushManager.addToken {...}", in one list, and writes it to the Android log. robolectric.properties
 * registers the shadows.
 */
package nativegame;

import android.util.Log;

import com.privalin.PushManager;
import com.privalin.RHGeneral;
import com.privalin.StoreManager;
import com.privalin.TapjoyManager;
import com.privalin.TransactionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NativeGame
{
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void record(String call, Object... args) {
		StringBuilder line = new StringBuilder(call);
		for (Object arg : args) {
			line.append(' ').append(arg);
		}
		calls.add(line.toString());
		Log.i("NativeGame", line.toString());
	}

	@Implements(PushManager.class)
	public static class ShadowPushManager
	{
		@Implementation
		protected void addToken(String tokenInfo) { record("PushManager.addToken", tokenInfo); }

		@Implementation
		protected void onReceivedMessage(Boolean foreground, String params) { record("PushManager.onReceivedMessage", foreground, params); }
	}

	@Implements(RHGeneral.class)
	public static class ShadowRHGeneral
	{
		@Implementation
		protected void onResumeGame() { record("RHGeneral.onResumeGame"); }

		@Implementation
		protected void onPauseGame(Boolean alarm) { record("RHGeneral.onPauseGame", alarm); }
	}

	@Implements(StoreManager.class)
	public static class ShadowStoreManager
	{
		@Implementation
		protected void cppCallback(String jsonResult, int callbackLabel) { record("StoreManager.cppCallback", jsonResult, callbackLabel); }

		@Implementation
		protected void purchaseCallback(String jsonPurchase, int purchaseLabel) { record("StoreManager.purchaseCallback", jsonPurchase, purchaseLabel); }
	}

	@Implements(TapjoyManager.class)
	public static class ShadowTapjoyManager
	{
		@Implementation
		protected static void onGetTapPoints(String amount) { record("TapjoyManager.onGetTapPoints", amount); }
	}

	@Implements(TransactionManager.class)
	public static class ShadowTransactionManager
	{
		@Implementation
		protected void onRequestResponse(String response, int callBackId) { record("TransactionManager.onRequestResponse", response, callBackId); }
	}
}
