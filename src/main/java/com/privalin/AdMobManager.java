/*
 * Starts the Mobile Ads SDK and begins loading one interstitial ad, which a static field holds for
 * the rest of the process.
 */
package com.privalin;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdMobManager {

    private static InterstitialAd s_interstitial = null;

	public static void init(Activity owner, String appId, String adUnitId) {
		MobileAds.initialize(owner, appId);

		s_interstitial = new InterstitialAd(owner);
		s_interstitial.setAdUnitId(adUnitId);
		// Loading starts at once, and a second init call replaces the earlier interstitial and
		// starts a new load.
		s_interstitial.loadAd(new AdRequest.Builder().build());
	}
}
