/*
 * Handles incoming messages by reading their data map. A "msg" value is posted as a notification
 * with id 0, followed by a local ACTION_CUSTOM broadcast. A "title" equal, ignoring case, to "news
 * =" sets CommonUtil.TO_INBOX. The two keys are checked separately, so one message can trigger
 * both actions.
 */
package com.sysalin.malaysia.fcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The value matches FirebaseDataReceiver.ACTION_CUSTOM, so listeners cannot tell which class
     * sent a broadcast.
     */
    public static final String ACTION_CUSTOM = "com.sysalin.malaysia.NOTIFICATION_RECEIVED";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();
        if (data != null) {
            // The notification is posted before the broadcast, so listeners react after it is
            // already shown.
            if (data.get("msg") != null) {

                sendNotification(data.get("msg"));
                broadcastData();
            }
            if (data.get("title") != null) {
                final String title = data.get("title");
                if (title != null) {
                    // The comparison ignores case, so "NEWS =" also matches; this code only ever
                    // sets the flag to true and never clears it.
                    if (title.equalsIgnoreCase("news =")) {
                        CommonUtil.TO_INBOX = true;
                    }
                }

            }

        }
    }

    private void broadcastData() {
        Intent intent = new Intent(ACTION_CUSTOM);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendNotification(String msg) {
        Log.e("Message123", "Message12");
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // BigTextStyle lets a long message expand in the shade instead of being cut to one line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(sound);

        // Only API levels 20 to 23 get the app-name title, large icon and colour.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setContentTitle(getString(R.string.app_name))
                    .setLargeIcon(bm)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(getResources().getColor(R.color.poketred));
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the previous one from this service. It
        // differs from the id 1 used by FirebaseDataReceiver, so one notification from each can be
        // shown at the same time.
        notificationManager.notify(0, builder.build());
    }
}
