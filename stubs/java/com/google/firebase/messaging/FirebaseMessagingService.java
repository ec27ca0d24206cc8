// Stand-in for Firebase Cloud Messaging: a started service that turns its intent into callbacks.
// An extra "token" calls onNewToken; any other extras become a RemoteMessage's data for onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Bundle data = new Bundle(extras);
            String token = data.getString("token");
            data.remove("token");
            if (token != null) {
                FirebaseMessaging.getInstance().setToken(token);
                onNewToken(token);
            }
            if (!data.isEmpty()) onMessageReceived(new RemoteMessage(data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
