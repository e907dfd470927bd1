/*
 * Parses a product's id, title, description and price from the service's JSON.
 */
package com.privalin.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details, parsed from the JSON the billing service returns.
 */
public class SkuDetails {
	private final String m_sku;
	private final String m_title;
	private final String m_description;
	private final String m_price;

	public SkuDetails(String json) throws JSONException {
		// Malformed JSON throws JSONException. Missing fields become "", so getSku can return ""
		// and Inventory would key that entry under "".
		JSONObject obj = new JSONObject(json);
		m_sku = obj.optString("productId");
		m_title = obj.optString("title");
		m_description = obj.optString("description");
		m_price = obj.optString("price");
	}

	public String getSku() { return m_sku; }

	public String getTitle() { return m_title; }

	public String getDescription() { return m_description; }

	public String getPrice() { return m_price; }
}
