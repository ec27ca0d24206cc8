/*
 * Wakeful broadcast receiver that turns a broadcast carrying a "message" extra into a system
 * notification. onReceive saves the context in mContext, drops bodies that
 * StringUtil.checkEmptyNullNone flags, and calls showNotification. showNotification creates the
 * channel on Android 8.0 and later, builds a notification that opens MainActivity, posts it under
 * id 1 and then sends a local ACTION_CUSTOM broadcast through broadcastData. showNotification and
 * broadcastData both read mContext, so onReceive must set it before they run.
 */
package com.sysalin.malaysia.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysalin.malaysia.MainActivity;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.util.StringUtil;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {
    /**
     * The value matches MyFirebaseMessagingService.ACTION_CUSTOM, so one registered listener hears
     * broadcasts from both classes.
     */
    public static final String ACTION_CUSTOM = "com.sysalin.malaysia.NOTIFICATION_RECEIVED";
    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            String msgBody = intent.getExtras().getString("message");
            System.out.println("Data receiver " + msgBody);
            mContext = context;
            if (!StringUtil.checkEmptyNullNone(msgBody)) {
                showNotification(mContext, intent.getExtras().getString("message"));
            }
        }
    }


    /**
     * The broadcast has no extras, so listeners only learn that a notification arrived.
     */
    private void broadcastData() {
        Intent intent = new Intent(ACTION_CUSTOM);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void showNotification(Context context, String messageBody) {
        Intent intent = new Intent(context, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are finished and it
        // comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id is used to create the channel and to build the notification, so the
        // notification is posted to this channel.
        String channelId = "Poket-01";

        // Channels exist only from API 26. Creating one again with the same id does not add a
        // duplicate, so doing it for every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Poket Notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(sound)
                .setContentText(messageBody);

        // Only API levels 20 to 23 get the title, large icon, transparent small icon and colour.
        // Other versions show the message text with the launcher icon.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            {

                builder.setContentTitle(mContext.getString(R.string.app_name))
                        .setLargeIcon(bm)
                        .setSmallIcon(R.mipmap.logo_transparent)
                        .setColor(context.getResources().getColor(R.color.poketred));

            }
        }

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        builder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT));
        Notification notification = builder.build();
        // The fixed id 1 makes each new notification from this receiver replace the previous one.
        notificationManager.notify(1, notification);
        broadcastData();
    }

    /**
     * On API 21 and later it also sets the builder's colour and returns the pklogo_last drawable;
     * on older versions it returns the launcher icon.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(0x008000);

            return R.drawable.pklogo_last;
        } else {
            return R.mipmap.ic_launcher;
        }
    }
}
