/*
 * Parses the fields that the billing helper and its callers read from one purchase JSON string.
 */
package com.privalin.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, parsed from the purchase data the billing service signs.
 */
public class Purchase {
	private final String m_orderId;
	private final String m_sku;
	private final long m_purchaseTime;
	private final String m_token;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		// Text that is not a JSON object throws JSONException. Missing fields become "" for
		// strings and 0 for the time, because opt* is used.
		JSONObject obj = new JSONObject(jsonPurchaseInfo);
		m_orderId = obj.optString("orderId");
		m_sku = obj.optString("productId");
		m_purchaseTime = obj.optLong("purchaseTime");
		// The token is what consumeAsync sends to the service.
		m_token = obj.optString("purchaseToken");
	}

	public String getOrderId() { return m_orderId; }

	public String getSku() { return m_sku; }

	public long getPurchaseTime() { return m_purchaseTime; }

	public String getToken() { return m_token; }
}
