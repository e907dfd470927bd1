/*
 * Holds the one game service object behind static getters. createInstance builds the subclass
 * chosen at runtime, and init then stores the host activity. The host forwards its lifecycle calls
 * and activity results to the hooks, which subclasses override and which do nothing here.
 */
package com.privalin;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base game service whose lifecycle hooks all do nothing. The concrete class is chosen through
 * createInstance.
 */
public class GameServiceManager {

    protected Cocos2dxActivity m_host;
    /**
     * Stays null until createInstance succeeds.
     */
    private static GameServiceManager s_instance = null;
    static final String TAG = "GameServiceManager";

	/**
	 * classToCreate must be a GameServiceManager subclass with a public no-argument constructor. If
	 * it fails, the error goes to Firebase Crash and s_instance keeps its earlier value.
	 */
	public static void createInstance(Class<?> classToCreate) {
		try {
			// newInstance throws if the class has no accessible no-argument constructor. The cast
			// throws ClassCastException if the class is not a GameServiceManager. Both are caught
			// below.
			s_instance = (GameServiceManager)classToCreate.newInstance();
		}
		catch (Exception e) {
			FirebaseCrash.report(e);
			Log.e(TAG, "Unable to instantiate GameServiceManager!");
		}
	}

    public static GameServiceManager getInstance() {
        // A Java assert runs only when assertions are enabled; otherwise null is returned if
        // createInstance never succeeded.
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

    public void onStart()
    {

    }

    public void onStop()
    {

    }

    public void onPause()
    {

    }

    public void onResume()
    {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }
}
