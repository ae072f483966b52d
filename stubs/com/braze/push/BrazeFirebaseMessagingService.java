// Stand-in for Braze's Firebase messaging service. A push is Braze's when its data says so under
// "braze"; it is shown as a notification with its "title" and "alert", and opening that notification
// goes to BrazePushReceiver with the push's data as extras.
package com.braze.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BrazeFirebaseMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "com_braze_default_notification_channel";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public static boolean isBrazePushNotification(RemoteMessage remoteMessage) {
        return "true".equals(remoteMessage.getData().get("braze"));
    }

    public static boolean handleBrazeRemoteMessage(Context context, RemoteMessage remoteMessage) {
        if (!isBrazePushNotification(remoteMessage)) {
            return false;
        }
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        int id = NEXT_ID.getAndIncrement();
        Intent open = new Intent(BrazePushReceiver.ACTION_NOTIFICATION_OPENED)
                .setClass(context, BrazePushReceiver.class)
                .putExtras(extras);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "Braze", NotificationManager.IMPORTANCE_DEFAULT));
        // The stub builds the notification itself from title and alert with a fixed system icon;
        // Braze also applies configured icons, accent colors, images and action buttons.
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(extras.getString("title"))
                .setContentText(extras.getString("alert"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(id, notification);
        return true;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (!handleBrazeRemoteMessage(this, remoteMessage)) {
            Log.i("Braze", "not a Braze push, not consumed");
        }
    }
}
