/*
 * Wraps TapjoyConnect in static calls. init requests the connection and installs a view listener,
 * and the other methods use the instance that connection provides. Balance queries, point spends
 * and the closing of the offer wall all report the current point total to native code through
 * onGetTapPoints as a decimal string.
 */
package com.privalin;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyViewNotifier;

public class TapjoyManager {

    public static String TAG = "TapjoyManager";
    
	public static void init(Activity owner, String appId, String secretKey) {
    	TapjoyConnect.requestTapjoyConnect(owner, appId, secretKey);
    	
        TapjoyViewNotifier notifier = new TapjoyViewNotifier() {
        	public void viewWillOpen(int viewType) {
        		Log.v(TAG, "Video is about to be shown");
        	}
        	public void viewDidOpen(int viewType) {
        		Log.v(TAG, "Offerwall has been shown");
        	}
        	public void viewWillClose(int viewType) {
        		Log.v(TAG, "Offerwall is about to go away");
        	}
        	// Closing the offer wall always triggers a fresh balance query.
        	public void viewDidClose(int viewType) {
        		Log.v(TAG, "Offerwall has closed");
        		
        		// get tap points as soon as the offer wall has closed
        		TapjoyManager.getTapPoints();
        	}
        };
        
        TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(notifier);
    }
    
    public static void displayOfferwall() {
    	TapjoyConnect.getTapjoyConnectInstance().showOffers();
    }
    
    /**
     * Implemented in native code; it receives the total as text, for example 250 becomes "250".
     */
    public static native void onGetTapPoints(String amount);
    
    public static void getTapPoints() {
        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {		
            @Override
        	public void getUpdatePoints(String currencyName, int pointTotal) {
                TapjoyManager.onGetTapPoints(Integer.toString(pointTotal));
            }

            // Failures are ignored, so native code gets no call at all.
            public void getUpdatePointsFailed(String error) {
            }
        });
    }
    
    public static void spendTapPoints(int amount) {
    	
        TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(amount, new TapjoySpendPointsNotifier() {
            @Override
        	public void getSpendPointsResponse(String currencyName, int pointTotal) {
                // A successful spend reports the new total directly, without a separate balance
                // query.
                TapjoyManager.onGetTapPoints(Integer.toString(pointTotal));
            }

            @Override
            public void getSpendPointsResponseFailed(String error) {
                // The game learns its unchanged balance.
                TapjoyManager.getTapPoints();
            }
        });
    	
    }

    public static void actionComplete(String action) {
        TapjoyConnect.getTapjoyConnectInstance().actionComplete(action);
    }
}
