/*
 * Gathers the billing helper's query results. Two maps keyed by product id are filled through
 * package-private adders and read through the public getters.
 */
package com.privalin.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The products queried and the purchases owned, by product id.
 */
public class Inventory {
	private final Map<String, SkuDetails> m_skuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> m_purchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		// Returns null for a product whose details were not queried.
		return m_skuMap.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		// Returns a new list, so changes to it do not reach the inventory.
		return new ArrayList<Purchase>(m_purchaseMap.values());
	}

	void addSkuDetails(SkuDetails details) {
		m_skuMap.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase) {
		// A second purchase with the same product id replaces the first.
		m_purchaseMap.put(purchase.getSku(), purchase);
	}
}
