/*
 * Manages one binding to the Play Store billing service. Calls must come in this order:
 * startSetup, then queries, purchases and consumes, then dispose. startSetup's ServiceConnection
 * fills m_service, which checkSetup requires before every other operation, and dispose unbinds and
 * clears it. Background queries and consumes build a Handler on the calling thread's looper and
 * post their listener calls back to it. A purchase parks its listener and request code in fields
 * until handleActivityResult matches them, so only one purchase can be pending at a time.
 */
package com.privalin.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Speaks version 3 of the Play Store's in-app billing service. Queries and consumes run on their
 * own thread and report on the caller's looper; a purchase reports through handleActivityResult.
 * Each purchase must verify against the app's public key (SHA1withRSA), or it is refused.
 */
public class IabHelper {
	static final String TAG = "IabHelper";

	/**
	 * The service's codes are zero or positive, and the helper's own codes below are negative, so
	 * the two never overlap.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// The helper's own failures
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	/**
	 * This version number and the inapp item type are sent with every service call.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	// Keys of the service's bundles
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context m_context;
	private final String m_publicKey;
	/**
	 * Non-null only between a successful bind and a disconnect or dispose; checkSetup relies on
	 * this.
	 */
	private IInAppBillingService m_service = null;
	private ServiceConnection m_connection = null;
	/**
	 * Together with m_purchaseListener, this is the single pending purchase. A non-null listener
	 * means a result is awaited for this code.
	 */
	private int m_requestCode;
	private OnIabPurchaseFinishedListener m_purchaseListener = null;

	public IabHelper(Context context, String base64PublicKey) {
		m_context = context;
		m_publicKey = base64PublicKey;
	}

	/**
	 * Binds the billing service. Without one on the device, setup ends at once with
	 * BILLING_UNAVAILABLE.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Setting the package makes the intent resolve only to the Play Store's service.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When the service is missing, the listener runs synchronously on the caller's thread and
		// nothing is bound.
		if (m_context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}

		m_connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// This callback arrives on the main thread after bindService returns, so a
				// successful setup is never reported before startSetup has returned.
				m_service = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					response = m_service.isBillingSupported(API_VERSION, m_context.getPackageName(), ITEM_TYPE_INAPP);
				}
				catch (RemoteException e) {
					// A RemoteException becomes -1001, and it is reported with the same "not
					// supported" message as any other non-zero code.
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(new IabResult(response,
						response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 not supported."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, checkSetup throws until the service connects again.
				m_service = null;
			}
		};
		m_context.bindService(intent, m_connection, Context.BIND_AUTO_CREATE);
	}

	public void dispose() {
		// Without a prior bind, or on a second call, dispose only clears the fields. Clearing the
		// listener makes any late purchase result return false.
		if (m_connection != null) {
			m_context.unbindService(m_connection);
		}
		m_connection = null;
		m_service = null;
		m_purchaseListener = null;
	}

	private void checkSetup() {
		if (m_service == null) {
			// The exception is thrown on the caller's thread, before any background work starts.
			throw new IllegalStateException("IAB helper is not set up.");
		}
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		// This overload fetches only owned purchases and no product details.
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus,
			final QueryInventoryFinishedListener listener) {
		checkSetup();
		// The Handler is created on the calling thread, so that thread must have a Looper. The
		// listener later runs there, not on the worker thread.
		final Handler handler = new Handler(Looper.myLooper());
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(inv);
					// Product details are requested only after the purchase query succeeded; a
					// failed first step skips them.
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
						response = querySkuDetails(inv, skus);
					}
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Inventory refresh successful." : "Error refreshing inventory.");
				}
				catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				}
				catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// The result is copied into a final variable so the posted Runnable can capture
				// it.
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/** Adds the owned purchases that verify; the others are skipped. */
	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		// The first page is requested with a null token. Each later page passes the token the
		// previous page returned.
		String continuationToken = null;
		do {
			Bundle owned = m_service.getPurchases(API_VERSION, m_context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				// A failure on any page stops paging, but purchases added from earlier pages stay
				// in inv.
				return response;
			}
			ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			if (data == null || signatures == null) {
				// A page without either list counts as a bad response.
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < data.size(); i++) {
				// Each data entry is paired with the signature at the same index. Only entries
				// that verify become Purchases.
				if (verifyPurchase(data.get(i), signatures.get(i))) {
					inv.addPurchase(new Purchase(data.get(i)));
				}
				else {
					Log.w(TAG, "Purchase signature verification failed, skipped: " + data.get(i));
				}
			}
			// A missing or empty token ends the loop.
			continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continuationToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
		Bundle query = new Bundle();
		// The list is copied into the bundle. skus must be non-null whenever querySkuDetails is
		// true; the one-argument overload passes null but never reaches here.
		query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus));
		Bundle details = m_service.getSkuDetails(API_VERSION, m_context.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = getResponseCode(details);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		for (String json : details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
			inv.addSkuDetails(new SkuDetails(json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Starts the store's purchase screen for sku; its result must come back through
	 * handleActivityResult with the same requestCode.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		checkSetup();
		try {
			// The developer payload is always sent as an empty string.
			Bundle buy = m_service.getBuyIntent(API_VERSION, m_context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = getResponseCode(buy);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
				return;
			}
			PendingIntent pendingIntent = buy.getParcelable(RESPONSE_BUY_INTENT);
			// These fields are set only after the buy intent was obtained, just before the screen
			// starts, so handleActivityResult can match the returned request code.
			m_requestCode = requestCode;
			m_purchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e) {
			// Clearing the listener keeps a stray result with this code from being matched later.
			m_purchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
		catch (RemoteException e) {
			// Only getBuyIntent throws RemoteException here, and that happens before the pending
			// fields are set, so they are left untouched.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
		}
	}

	/**
	 * Returns false when no purchase waits for this request code; otherwise finishes the purchase
	 * through its listener and returns true.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that do not match return false so the caller can route them elsewhere.
		if (m_purchaseListener == null || requestCode != m_requestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = m_purchaseListener;
		// The listener is cleared before it is called. A repeated result then returns false, and a
		// listener that starts a new purchase is not undone.
		m_purchaseListener = null;

		IabResult result;
		Purchase purchase = null;
		// Cancellation is checked first, so a cancelled result carrying data still reports -1005.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User cancelled.");
		}
		else if (resultCode != Activity.RESULT_OK || data == null) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		}
		else {
			// A missing RESPONSE_CODE, or missing extras, reads as 0. The purchase then counts as
			// successful if its signature verifies.
			int response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Problem purchasing item.");
			}
			else if (!verifyPurchase(purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE))) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			}
			else {
				try {
					purchase = new Purchase(purchaseData);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				}
				catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetup();
		final Handler handler = new Handler(Looper.myLooper());
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// consumePurchase returns its response as a plain int rather than a Bundle.
					int response = m_service.consumePurchase(API_VERSION, m_context.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Consumed " + purchase.getSku() : "Error consuming " + purchase.getSku());
				}
				catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
				}
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					public void run() {
						// The listener gets back the same Purchase it passed in, together with the
						// result.
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/** The service leaves RESPONSE_CODE out on success, and may send it as an int or a long. */
	private static int getResponseCode(Bundle bundle) {
		// A null bundle and an absent key both give 0. For example, Integer 7 and Long 7L both
		// give 7, while a String value gives -1002.
		Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
		if (code == null) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		return code instanceof Number ? ((Number) code).intValue() : IABHELPER_BAD_RESPONSE;
	}

	private boolean verifyPurchase(String signedData, String signature) {
		// Empty data or an empty signature fails without any crypto work.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			// The key is decoded from Base64 X.509 form on every call. A malformed key throws, the
			// catch below handles it, and the result is false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(m_publicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature is checked over the UTF-8 bytes of the purchase JSON exactly as the
			// service sent it.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e) {
			Log.e(TAG, "Purchase not verified: " + e);
			return false;
		}
	}
}
