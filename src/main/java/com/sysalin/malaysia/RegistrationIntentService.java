/*
 * Fetches the device's Firebase messaging token, publishes it to CommonUtil.DEVICE_TOKEN and
 * stores it under "fcm_token" in the default preferences. onHandleIntent only queues the token
 * request; the success listener later calls sendRegistrationToServer, which relies on the
 * sharedPreferences field that onHandleIntent set first. The completion broadcast goes out as soon
 * as the request is queued, so receivers cannot assume the token is stored yet.
 */
package com.sysalin.malaysia;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import timber.log.Timber;

public class RegistrationIntentService extends IntentService{

    /**
     * Also passed to super as the name of the IntentService worker thread.
     */
    private static final String TAG = "RegIntentService";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    /**
     * Written only by the token listener; null until the first token arrives.
     */
    String token;
    /**
     * Action of the local completion broadcast; the extra under FCM_TOKEN_CUSTOM_MESSAGE always
     * carries REGISTRATION_COMPLETE.
     */
    public static final String FCM_TOKEN_CUSTOM_ACTION = "com.sysalin.malaysia.event";
    public static final String FCM_TOKEN_CUSTOM_MESSAGE = "com.sysalin.malaysia.message";
    private SharedPreferences sharedPreferences;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Must be assigned before the token listener can run, because sendRegistrationToServer
        // writes through this field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String s) {
                    RegistrationIntentService.this.token = s;
                    Timber.d("device token new by : %s", RegistrationIntentService.this.token);
                    Log.d("RegIntentService", "FCM Registration Token NEw : " + RegistrationIntentService.this.token);
                    // The token only arrives asynchronously, so it is stored here
                    sendRegistrationToServer(s);
                }
            });
            // This normally runs before the listener, so it logs null or a token from an earlier
            // intent.
            Timber.d("fcm token: %s", token);
            // Set as soon as the request is queued without throwing, not when a token has been
            // received.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        // Sent at the end of every intent, from both the success and the exception path.
        Intent completeIntent = new Intent(FCM_TOKEN_CUSTOM_ACTION);
        completeIntent.putExtra(FCM_TOKEN_CUSTOM_MESSAGE, REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(completeIntent);
    }

    /**
     * Keeps the token in memory for sign-in requests and persists it so it survives a restart.
     */
    private void sendRegistrationToServer(String token) {
        CommonUtil.DEVICE_TOKEN = token;
        sharedPreferences.edit().putString("fcm_token", token).apply();
    }
}
