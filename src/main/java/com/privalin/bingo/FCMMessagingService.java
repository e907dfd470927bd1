/*
 * Receives FCM data messages and forwards their alert, sound, type and gameId fields to the shared
 * push manager to display.
 */
package com.privalin.bingo;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.privalin.PushManager;

import java.util.Map;

public class FCMMessagingService extends FirebaseMessagingService {
    static final String TAG = "FCMMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Context context = getApplicationContext();

        Map<String, String> message = remoteMessage.getData();

        // The whole data map is logged, including every field that is not forwarded.
        Log.i(TAG, "Received message. Data: " + message.toString());

        // Missing keys in the data map yield null.
        String msg = message.get("alert");
        String sound = message.get("sound");
        String type = message.get("type");
        String gameId = message.get("gameId");

        // Any of the four values can be null when the sender omitted that key; they are passed
        // through unchanged.
        PushManager.getInstance().displayPushNotif(context, msg, sound, type, gameId);
    }
}
