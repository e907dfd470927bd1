/* Stand-in for Google Mobile Ads (no ad server here): an interstitial that never loads an ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd
{
	private String m_adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		m_adUnitId = adUnitId;
	}

	/**
	 * Only logs here, while Google Mobile Ads requests an ad.
	 */
	public void loadAd(AdRequest request) {
		Log.d("InterstitialAd", "no ad for " + m_adUnitId + ": there is no ad server here");
	}
}
