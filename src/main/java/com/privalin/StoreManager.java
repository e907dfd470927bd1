/*
 * Store singleton whose concrete class is chosen at runtime through createInstance. The base class
 * keeps the host activity and supplies empty purchase and lifecycle hooks, and declares native
 * callbacks for results. createInstance must run before either accessor.
 */
package com.privalin;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import org.cocos2dx.lib.Cocos2dxActivity;

public class StoreManager {

    protected Cocos2dxActivity m_host;
    private static StoreManager s_instance = null;
    private boolean m_initialized = false;
    static final String TAG = "StoreManager";

	/**
	 * The class needs an accessible no-arg constructor; on failure the error goes to Firebase
	 * Crash and the previous instance, possibly null, stays in place.
	 */
	public static void createInstance(Class<?> classToCreate) {
		try {
			s_instance = (StoreManager)classToCreate.newInstance();
		}
		catch (Exception e) {
			FirebaseCrash.report(e);
			Log.e(TAG, "Unable to instantiate StoreManager!");
		}
	}
    public static StoreManager getInstance() {
        // The assert runs only when assertions are enabled; otherwise null is returned before
        // createInstance.
        assert(s_instance != null);
        return s_instance;
    }

    public static Object getSharedInstance() {
        assert(s_instance != null);
        return s_instance;
    }

    public void init(Cocos2dxActivity host) {
        m_host = host;
    }

    public void checkPurchasedGoods() {

    }

    public void getProductsJson(String idJson, int callbackLabel) {

    }

    public void purchaseProductById(String id, String cost, String type, int callbackLabel) {

    }

    public void consumePurchase(int purchaseLabel) {

    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    public void onStart()
    {

    }

    public void onDestroy()
    {

    }

    public native void cppCallback(String jsonResult, int callbackLabel);
    public native void purchaseCallback(String jsonPurchase, int purchaseLabel);
}
