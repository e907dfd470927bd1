/*
 * Singleton exposing platform actions on the host activity: opening URLs, scheduling one local
 * alarm notification, email and SMS composers, device and environment queries, crash logging and
 * vibration. Nearly every method dereferences m_host, so setHost must be given the running
 * RHBaseActivity first. When no app can handle an email or SMS, a toast is posted to the UI
 * thread; a URL with no handler is only logged. A successful SMS prompt is also reported to
 * RHStatsManager.
 */
package com.privalin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RHGeneral
{
    private RHBaseActivity m_host;
    private static RHGeneral s_instance = null;

    /**
     * Returns the same lazily created instance as getInstance, typed as Object.
     */
    public static Object getSharedInstance() {
        if (s_instance == null) {
            s_instance = new RHGeneral();
        }

        return s_instance;
    }

    public static RHGeneral getInstance() {
        if (s_instance == null) {
            s_instance = new RHGeneral();
        }
        return s_instance;
    }

    public void setHost(RHBaseActivity host) {
        m_host = host;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        return;
    }

    public native void onResumeGame();
    public native void onPauseGame(Boolean alarm);

    public void openURL(String urlPath) {
        // A URI that no app can open is logged and otherwise ignored.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPath));
        try {
            m_host.startActivity(browserIntent);
        }
        catch (ActivityNotFoundException ex) {
            Log.e("RHGeneral", "No app can open " + urlPath);
        }
    }

    public void scheduleLocalNotif(String message, String identifier, int secondsFromNow) {
        Calendar cal = Calendar.getInstance();
        if (cal != null) {
            // Offset from the current wall-clock time, e.g. secondsFromNow 3600 fires one hour
            // from now.
            cal.add(Calendar.SECOND, secondsFromNow);
            Intent intent = new Intent(m_host, AlarmReceiver.class);
            intent.putExtra("alarm_message", message);
            intent.putExtra("identifier", identifier);
            // The request code and intent target are fixed and only the extras vary, so every call
            // resolves to one PendingIntent; FLAG_UPDATE_CURRENT swaps in the newest message and
            // identifier.
            PendingIntent sender = PendingIntent.getBroadcast(m_host,
                    192837, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager)m_host.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                // Cancelling first keeps at most one local notification pending, so each call
                // replaces the earlier alarm.
                am.cancel(sender);
                // RTC_WAKEUP fires at the wall-clock time even when the device is asleep.
                am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
            } else {
                Log.e("RHGeneral", "Unable to get AlarmManager");
            }
        } else {
            Log.e("RHGeneral", "Unable to get calendar");
        }
    }

    public void sendToBackground() {
        if (m_host != null) {
            m_host.moveTaskToBack(true);
        }
    }

    public void sendEmail(String emails, final String subject, final String body) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL,
                Arrays.asList(emails.split("\\s*,\\s*")).toArray(new String[0]));
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, body);
        try {
            // The chooser lets the user pick among the apps that handle the message/rfc822 type.
            m_host.startActivity(Intent.createChooser(i, "Send mail..."));
        }
        catch (android.content.ActivityNotFoundException ex) {
            // The toast is posted to the UI thread so it still shows when this method runs on
            // another thread.
            m_host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(m_host, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void sendSMS(String numbers, String body, String source) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", body);
        sendIntent.putExtra("source", source);
        // Comma-separated numbers become semicolon-separated, e.g. "555,666" becomes "555;666".
        sendIntent.putExtra("address", numbers.replace(",", ";"));
        sendIntent.setType("vnd.android-dir/mms-sms");

        // A JSON error is ignored and leaves propObj partly filled; the prompt still proceeds.
        JSONObject propObj = new JSONObject();
        try {
            propObj.put("message", body);
            propObj.put("source", source);
        }
        catch (JSONException ex) {
        }

        try {
            // Request code 100; onActivityResult here ignores every result. The event is tracked
            // only if the activity started without throwing.
            m_host.startActivityForResult(sendIntent, 100);
            RHStatsManager.track("sms_prompt", propObj);
        } catch (ActivityNotFoundException ex) {
            m_host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(m_host, "You can't send SMS messages from this device.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public String getDeviceInfo() {
        return Build.MODEL + ", Android version " + Build.VERSION.RELEASE;
    }

    public String getEnvironmentInfo() {
        String enviro = "{}";
        try {
            JSONObject obj = new JSONObject();
            obj.put("os", "android");
            obj.put("store", m_host.getStoreName());
            // Only the XLARGE size bucket counts as a tablet; LARGE screens report false.
            if (((m_host.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
                obj.put("isTablet", true);
            } else {
                obj.put("isTablet", false);
            }
            // Produces e.g. {"os":"android","store":"google_play","isTablet":false}; on any
            // exception the method returns "{}".
            enviro = obj.toString();
        } catch (Exception e) {
            // There shouldn't be any reason this fails...
        }
        return enviro;
    }

    public String getLocale() {
        Locale locale = Locale.getDefault();
        // Language and country joined by an underscore, e.g. "en_US".
        return locale.toString();
    }

    public void reportJSError(String jsError) {
        // Appends the text to the Firebase Crash log that accompanies later reports.
        FirebaseCrash.log(jsError);
    }

    public void vibrate() {
        Vibrator v = (Vibrator) m_host.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 ms; needs the VIBRATE permission.
        v.vibrate(500);
    }
}
