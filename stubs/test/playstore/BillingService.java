/*
 * Stand-in for the Play Store's in-app billing service (version 3), which no machine here has.
 * Billing is supported; it has details only for the products that a test adds, and owns only the
 * purchases that a test adds, none otherwise (it answers unpaid). A buy intent is made for a known
 * product; consuming a purchase it doesn't own fails. Only a test's call to install binds it.
 */
package playstore;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

public class BillingService extends IInAppBillingService.Stub
{
	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Application m_app;
	private final Map<String, String> m_products = new HashMap<String, String>();
	private final ArrayList<String> m_ownedData = new ArrayList<String>();
	private final ArrayList<String> m_ownedSignatures = new ArrayList<String>();
	private final ArrayList<String> m_ownedTokens = new ArrayList<String>();

	private BillingService(Application app) {
		m_app = app;
	}

	/** Makes the billing intent resolve to, and bind, a new stand-in. */
	public static BillingService install(Application app) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = BillingService.class.getName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
		BillingService service = new BillingService(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service);
		return service;
	}

	public void addProduct(String sku, String title, String description, String price) throws JSONException {
		// These details lack price_amount_micros and price_currency_code, which Play Store details
		// carry.
		m_products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
				.put("description", description).put("price", price).toString());
	}

	public void addOwnedPurchase(String purchaseData, String signature) throws JSONException {
		m_ownedTokens.add(new JSONObject(purchaseData).getString("purchaseToken"));
		m_ownedData.add(purchaseData);
		m_ownedSignatures.add(signature);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Ignores packageName and type, while the Play Store also answers by item type, such as
		// subs.
		return apiVersion >= 3 ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (m_products.containsKey(sku)) {
				details.add(m_products.get(sku));
			}
		}
		Bundle result = response(RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		// Never answers already owned (7) for an owned product, as the Play Store does, and
		// ignores developerPayload.
		if (!m_products.containsKey(sku)) {
			return response(RESULT_ITEM_UNAVAILABLE);
		}
		// The Play Store's buy intent opens its purchase screen; this one carries only the sku.
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		Bundle result = response(RESULT_OK);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(m_app, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// Ignores continuationToken and type, and omits the INAPP_PURCHASE_ITEM_LIST of skus that
		// Play Store answers carry.
		Bundle result = response(RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(m_ownedData));
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(m_ownedSignatures));
		return result;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		int i = m_ownedTokens.indexOf(purchaseToken);
		if (i < 0) {
			return RESULT_ITEM_NOT_OWNED;
		}
		m_ownedTokens.remove(i);
		m_ownedData.remove(i);
		m_ownedSignatures.remove(i);
		return RESULT_OK;
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}
}
