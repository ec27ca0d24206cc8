/*
 * Receives new registration tokens from the messaging SDK. A non-null token is first broadcast
 * locally under ACTION_SEND_TOKEN with the EXTRA_FCM_TOKEN extra. It is then stored in
 * CommonUtil.DEVICE_TOKEN and in default shared preferences as "fcm_token", and
 * "sentTokenToServer" is set to true. A null token only records false.
 */
package com.sysalin.malaysia.fcm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysalin.malaysia.CommonUtil;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
    private static final String TAG = "RegIntentService";
    public static final String ACTION_SEND_TOKEN = "com.sysalin.malaysia.SEND_TOKEN";
    public static final String EXTRA_FCM_TOKEN = "extra_fcm_token";
    String token;
    private SharedPreferences sharedPreferences;

    @Override
    public void onNewToken(String s) {

        super.onNewToken(s);
        token = s;
        Log.e("New Token", "Gen : " + token);

        // The preferences are loaded before the branch because sendRegistrationToServer reads this
        // field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (token != null) {
            broadcastFcmToken(token);

            // Keeps the token for later use
            sendRegistrationToServer(token);

            // Remember whether a token has been handled
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } else {
            // Only the flag is written here, so any previously stored "fcm_token" is kept.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }

    private void sendRegistrationToServer(String token) {

        // The static field gives quick access within the process, and the preference entry
        // survives restarts.
        CommonUtil.DEVICE_TOKEN = token;
        sharedPreferences.edit().putString("fcm_token", token).apply();

    }

    private void broadcastFcmToken(String token) {
        final Intent intent = new Intent(ACTION_SEND_TOKEN);
        intent.putExtra(EXTRA_FCM_TOKEN, token);
        // Local broadcasts reach only receivers inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
