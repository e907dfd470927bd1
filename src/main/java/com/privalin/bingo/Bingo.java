/*
 * Launcher activity for the game: it loads the native game library when the class loads, then in
 * onCreate attaches a set of singleton managers (store, game services, push, ads, stats, remote
 * config) to itself and forwards lifecycle callbacks, back presses and activity results to them.
 * The store and game-service managers get their Google implementations through createInstance
 * before any getInstance call, so every later callback reaches those instances. The static
 * gameVisible flag is true from onCreate and onResume until onPause, and BingoPushManager reads
 * it. Launch intents carrying a gameId extra become a JSON message for the push manager, both on a
 * fresh launch and in onNewIntent.
 */
package com.privalin.bingo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.metrics.Trace;
import com.privalin.AdMobManager;
import com.privalin.FacebookManager;
import com.privalin.FirebaseManager;
import com.privalin.GameServiceManager;
import com.privalin.GameServiceManager_Google;
import com.privalin.RHBaseActivity;
import com.privalin.RHGeneral;
import com.privalin.RHStatsManager;
import com.privalin.StoreManager;
import com.privalin.StoreManager_Google;
import com.privalin.TapjoyManager;
import com.privalin.TransactionManager;

import org.OpenUDID.OpenUDID_manager;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class Bingo extends RHBaseActivity
{
	static final String TAG = "Bingo";

    //<editor-fold desc="Member variables">
    // Library failed to load
    static Throwable loadError = null;

	// Asynchronous task
	private static AsyncTask<Void, Void, Void> mRegisterTask = null;


    //</editor-fold>

    //<editor-fold desc="Initialization and Lifecycle">
	static {
        // Runs once, when the class is loaded and before any onCreate; catching
        // UnsatisfiedLinkError lets the activity still start and report the failure instead of
        // crashing.
        try
        {
            java.lang.System.loadLibrary("cocos_app");
        }
        catch (UnsatisfiedLinkError e)
        {
            // onCreate reads this to skip all manager setup, and onDestroy reads it to skip store
            // teardown.
            loadError  = e;
            Log.e("JNI", "WARNING: Could not load com_privalin_bingo");
        }


	}

    /**
     * Static so BingoPushManager can read it through isGameVisible without holding an activity
     * reference.
     */
    private static boolean gameVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

		AppStartTrace.setLauncherActivityOnCreateTime("com.privalin.bingo.Bingo");

        // When the native library failed to load, onCreate only reports the error and finishes.
        super.onCreate(savedInstanceState);

        // Both traces count the same checkpoints: a full startup increments "initialized" six
        // times, but when the library failed to load only the first increment happens.
        Trace trace = FirebasePerformance.getInstance().newTrace("bingo_blast_launched");
        Trace ongoingTrace = FirebasePerformance.getInstance().newTrace("bingo/startup");

        trace.start();
        ongoingTrace.start();

        com.sdkbox.plugin.SDKBox.init(this);

        trace.incrementCounter("initialized");
        ongoingTrace.incrementCounter("initialized");

        gameVisible = true; // prevent push notification while initializing

        if(loadError != null) {
            FirebaseCrash.report(loadError);
            finish();
        }
        else {

            trace.incrementCounter("initialized");
            ongoingTrace.incrementCounter("initialized");

            FacebookManager.getInstance().setHost(this);
            FacebookManager.getInstance().setContext(getApplicationContext());

            Log.v(TAG, "Running Google Play APK");
            m_storeName = "google_play";

            // Must run before the init calls below and before onStart, onStop and the other
            // callbacks that use getInstance.
            StoreManager.createInstance(StoreManager_Google.class);
            GameServiceManager.createInstance(GameServiceManager_Google.class);

            trace.incrementCounter("initialized");
            ongoingTrace.incrementCounter("initialized");

            StoreManager.getInstance().init(this);
            GameServiceManager.getInstance().init(this);

            OpenUDID_manager.sync(this);

            RHGeneral.getInstance().setHost(this);
            TransactionManager.getInstance().setHost(this);
            // Set before processIntent and registerToken below, because both go through this push
            // manager.
            BingoPushManager.getInstance().setHost(this);

            TapjoyManager.init(this, getResources().getString(R.string.tapjoy_app_id), getResources().getString(R.string.tapjoy_secret_key));
            AdMobManager.init(this, getResources().getString(R.string.admob_app_id), getResources().getString(R.string.admob_ad_unit_id));
            RHStatsManager.init(this, "YOUR_RHSTATS_APP_KEY");
            FirebaseManager.getInstance().init(this, R.xml.remote_config_defaults);

            trace.incrementCounter("initialized");
            ongoingTrace.incrementCounter("initialized");

            // check game launch intent
            Intent intent = getIntent();
            // Only on a fresh launch: when the activity is recreated, savedInstanceState is
            // non-null and the same launch intent is not handled again. Later intents arrive
            // through onNewIntent.
            if(savedInstanceState == null && intent != null) {
                processIntent(intent);
            }

            // Retrieve the Firebase instance ID token and register it
            String token = FirebaseInstanceId.getInstance().getToken();
            // A null or empty token is skipped, so nothing is registered on this launch.
            if(token != null && !token.isEmpty()) {
                BingoPushManager.getInstance().registerToken(token, "fcm");
            }

            trace.incrementCounter("initialized");
            ongoingTrace.incrementCounter("initialized");

            // Retrieve appinvite info if the game was launched from an invite
            GoogleApiClient mGoogleApiClient = GoogleApiHelper.getInstance(this).getGoogleApiClient();

            boolean autoLaunchDeepLink = false;
            // With autoLaunchDeepLink false the invite's deep link is not opened automatically.
            // The callback runs asynchronously, after onCreate may already have returned.
            AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, autoLaunchDeepLink)
                    .setResultCallback(
                            new ResultCallback<AppInviteInvitationResult>() {
                                @Override
                                public void onResult(@NonNull AppInviteInvitationResult result) {
                                    if (result.getStatus().isSuccess()) {
                                        // Extract information from the intent
                                        Intent intent = result.getInvitationIntent();
                                        AppInviteReferral.getDeepLink(intent);
                                    } else {
                                        Log.d(TAG, "getInvitation: no deep link found.");
                                    }
                                }
                            });

            trace.incrementCounter("initialized");
            ongoingTrace.incrementCounter("initialized");

            trace.stop();
            ongoingTrace.stop();
        }
    }

    /**
     * Sends the install-shortcut broadcast at most once, using a stored cocos2d-x bool as the
     * flag. The flag is set only after the broadcast, so an exception before then leaves it unset
     * and a later call tries again. Exceptions are reported to crash reporting rather than thrown.
     */
    private void addShortcut() {
        try {
            String key = "savedHomescreenShortcut";

            if (!Cocos2dxHelper.getBoolForKey(key, false)) {
                Intent shortcutIntent = new Intent(getApplicationContext(),
                        Bingo.class);

                // ACTION_MAIN makes the shortcut start this activity like a normal launch.
                shortcutIntent.setAction(Intent.ACTION_MAIN);

                Intent addIntent = new Intent();
                addIntent
                        .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                        getResources().getString(R.string.app_name));
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(
                                getApplicationContext(), R.drawable.icon));

                addIntent
                        .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                getApplicationContext().sendBroadcast(addIntent);

                Cocos2dxHelper.setBoolForKey(key, true);
            }
        }
        catch(Exception e) {
            FirebaseCrash.report(e);
        }
    }

    public static boolean isGameVisible() {
        return gameVisible;
    }


	@Override
    protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.privalin.bingo.Bingo");
        super.onStart();
        com.sdkbox.plugin.SDKBox.onStart();

        GameServiceManager.getInstance().onStart();
        StoreManager.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.sdkbox.plugin.SDKBox.onStop();

        GameServiceManager.getInstance().onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.sdkbox.plugin.SDKBox.onPause();

        RHGeneral.getInstance().onPauseGame(true);
        GameServiceManager.getInstance().onPause();

        // While paused, BingoPushManager.isGameVisible reports false.
        gameVisible = false;
    }

    @Override
    protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.privalin.bingo.Bingo");
        super.onResume();
        com.sdkbox.plugin.SDKBox.onResume();

        GameServiceManager.getInstance().onResume();

        gameVisible = true;
    }

    @Override
    public void onBackPressed()
    {
        // SDKBox gets the first chance; the default back handling, which finishes the activity,
        // runs only when SDKBox does not consume the press.
        if (!com.sdkbox.plugin.SDKBox.onBackPressed())
        {
            super.onBackPressed();
        }
    }


    @Override
    public void onLowMemory() {

        // Only logs the available memory and frees nothing.
        ActivityManager mgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mgr.getMemoryInfo(mi);
        Log.i("onLowMemory", "memory free" + mi.availMem);

    }

    /**
     * Routing: request code 100 goes only to the base class and RHGeneral, so the store never sees
     * it. For any other code the store tries first. When the store returns false, the base class,
     * Facebook and game services all receive the result. When the store handled it, SDKBox is
     * offered it too, and the base class runs only if SDKBox declines.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 100) {
            super.onActivityResult(requestCode, resultCode, data);

            RHGeneral.getInstance().onActivityResult(requestCode, resultCode, data);

        }
        else if(!StoreManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);

            FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
            GameServiceManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            if(!com.sdkbox.plugin.SDKBox.onActivityResult(requestCode, resultCode, data))
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        processIntent(intent);
    }

    /**
     * Ignores intents without a non-empty gameId extra. For gameId "42" it passes {"gameId":"42"}
     * to onReceivedMessage with false as the first argument. Other extras are not forwarded.
     */
    private void processIntent(Intent intent) {
        if(intent != null) {
            if(intent.getExtras() != null) {
                String gameId = intent.getExtras().getString("gameId");
                if (gameId != null && !gameId.equals("")) {
                    try {
                        JSONObject extraObj = new JSONObject();
                        extraObj.put("gameId", gameId);
                        BingoPushManager.getInstance().onReceivedMessage(false, extraObj.toString());
                    }
                    catch (JSONException e) {
                        Log.i("Main", "Error creating JSON string");
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // The task is static, so it can outlive this activity. It is cancelled with interruption
        // and cleared so a later instance does not see it.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
            mRegisterTask = null;
        }

        // With the library missing, StoreManager was never created or initialised in onCreate, so
        // there is nothing to tear down.
        if(loadError == null) {
            StoreManager.getInstance().onDestroy();
        }

        super.onDestroy();
    }
    //</editor-fold>

}
