/*
 * Tracks the user's ad-consent status in static state, shows the consent form, and loads ads once
 * an answer is recorded. init must run first, because every other public method reads the stored
 * Activity. showConsentDialog moves to the UI thread and builds the form, and the load callback
 * then shows it. Closing the form records the chosen status, which then drives
 * needToAskUserForConsent and canUsePersonalizedAds.
 */
package com.privalin;

import android.app.Activity;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.net.MalformedURLException;
import java.net.URL;

public class Consent {

    private static final String TAG = "Consent";
    public static Activity mOwner;
    /**
     * Starts as UNKNOWN and changes only in updateUserConsentStatus, which runs when the form
     * closes; init's update request does not write it.
     */
    private static ConsentStatus mConsentStatus = ConsentStatus.UNKNOWN;
    /**
     * Kept in a field so the load callback can show this same form; it is cleared when the form
     * closes.
     */
    private static ConsentForm consentDialog = null;

    public static void init(final Activity owner) {
        mOwner = owner;

        ConsentInformation consentInformation = ConsentInformation.getInstance(mOwner);

        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        // The request runs asynchronously, and both callbacks are empty, so its result is not
        // stored here.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    public static boolean needToAskUserForConsent() {
        if (!isUserInEu()){
            return false;
        }
        // Inside the region, only UNKNOWN means the user must be asked; PERSONALIZED or
        // NON_PERSONALIZED means they already answered.
        return mConsentStatus == ConsentStatus.UNKNOWN;
    }

    public static boolean canUsePersonalizedAds() {
        if (!isUserInEu()){
            return true;
        }
        return mConsentStatus == ConsentStatus.PERSONALIZED;
    }

    public static boolean isUserInEu(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(mOwner);
        // Returns true for the EEA and also for an undetermined location, so an unknown location
        // is treated like the EEA.
        return consentInformation.isRequestLocationInEeaOrUnknown();
    }

    public static void showConsentDialog() {
        mOwner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShowConsentDialog();
            }
        });
    }

    private static void doShowConsentDialog(){

        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://policies.google.com/privacy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        consentDialog = new ConsentForm.Builder(mOwner, privacyUrl)
            .withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormLoaded() {
                    /**
                     * Consent form loaded successfully.
                     */
                    if( consentDialog != null ) {
                        consentDialog.show();
                    }
                }

                @Override
                public void onConsentFormOpened() {
                    /**
                     * Consent form was displayed.
                     */
                }

                @Override
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    /**
                     * Consent form was closed.
                     */
                    updateUserConsentStatus(consentStatus);
                    consentDialog = null;
                }

                @Override
                public void onConsentFormError(String errorDescription) {
                    /**
                     * Consent form error.
                     */
                    Log.i(TAG, "Error while showing consent dialog, reason: '" + errorDescription + "'");
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build();

        // Loading is asynchronous; the form appears only from onConsentFormLoaded.
        consentDialog.load();
    }

    private static void updateUserConsentStatus( final ConsentStatus newUserConsentStatus ) {
        mConsentStatus = newUserConsentStatus;

        /**
         * Load ads once the user's consent no longer needs to be asked for
         */
        if( !needToAskUserForConsent() ) {
            AdMobManager.loadAd();
        }
    }

    public static void setUserConsentsToDeviceId(){
        AdMobManager.enable();

        // The number is passed as the minimum Play services version; an older or missing install
        // gives a result other than SUCCESS and leaves RHStatsManager disabled.
        int googlePlayAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mOwner, 15300000);
        if (googlePlayAvailability == ConnectionResult.SUCCESS) {
            RHStatsManager.enable();
        }
    }
}
