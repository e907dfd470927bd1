/*
 * Keeps one process-wide FacebookManager. setContext starts the SDK and creates the
 * CallbackManager, and later onActivityResult calls hand results to that CallbackManager, so
 * setContext must run before any result arrives.
 */
package com.privalin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

/**
 * Singleton that starts the Facebook SDK and hands it the activity results of its flows.
 */
public class FacebookManager
{
    /**
     * Only stored here; nothing in this class reads it.
     */
    private Activity m_host;
    private CallbackManager m_callbackManager;
    private static FacebookManager s_instance = null;

    /**
     * Returns the same lazily created instance as getInstance, typed as Object.
     */
    public static Object getSharedInstance() {
        if (s_instance == null) {
            s_instance = new FacebookManager();
        }

        return s_instance;
    }

    public static FacebookManager getInstance() {
        if (s_instance == null) {
            s_instance = new FacebookManager();
        }
        return s_instance;
    }

    public void setHost(Activity host) {
        m_host = host;
    }

    public void setContext(Context context) {
        FacebookSdk.sdkInitialize(context);
        // A later setContext call replaces the CallbackManager, so only the newest one receives
        // results.
        m_callbackManager = CallbackManager.Factory.create();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        m_callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
