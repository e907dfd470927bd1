/*
 * Keeps one process-wide FirebaseManager whose init loads the bundled Remote Config defaults first
 * and then fetches server values. The values are activated in the listener only when the fetch
 * succeeds.
 */
package com.privalin;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Singleton that sets up Firebase Remote Config with its defaults, then fetches and activates the
 * server values.
 */
public class FirebaseManager
{
    static final String TAG = "FirebaseManager";
    private static FirebaseManager s_instance = null;

    /**
     * Returns the same lazily created instance as getInstance, typed as Object.
     */
    public static Object getSharedInstance() {
        if (s_instance == null) {
            s_instance = new FirebaseManager();
        }

        return s_instance;
    }

    public static FirebaseManager getInstance() {
        if (s_instance == null) {
            s_instance = new FirebaseManager();
        }
        return s_instance;
    }

    /**
     * defaultsResId names a resource holding the default values. They are set before the fetch, so
     * reads made before the fetch completes, or after it fails, get these defaults.
     */
    public void init(Activity host, int defaultsResId) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(defaultsResId);
        // Because the listener is registered with the host activity, it runs only while that
        // activity is alive.
        remoteConfig.fetch().addOnCompleteListener(host, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values take effect only after activation, so a failed fetch leaves
                    // the defaults or the earlier active values in place.
                    remoteConfig.activateFetched();
                }
                else {
                    Log.w(TAG, "Remote config fetch failed");
                }
            }
        });
    }
}
