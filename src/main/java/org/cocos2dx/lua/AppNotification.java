/*
 * Posts a notification that reopens AppActivity when tapped. On Android O and later it builds the
 * notification through a channel; on older versions it uses the plain builder. cancel clears every
 * notification the app has shown.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The notifications of the offline push service. Tapping one opens the game.
 */
public class AppNotification {
    private static final String CHANNEL_ID = "wj_push";
    /**
     * Counts up from 1 on each show, so every message gets its own id and stacks beside earlier
     * ones instead of replacing them. Being static, it starts over at 1 in a new process.
     */
    private static int nextId = 1;

    /**
     * Synchronized so that two callers never read the same nextId.
     */
    public static synchronized void show(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call. Creating a channel with an existing id keeps a single channel
            // and gives it the latest title as its name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = new Intent(context, AppActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        manager.notify(nextId++, builder.build());
    }

    /** Clears the notifications the push service showed. */
    public static void cancel(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
