/*
 * Builds and posts system notifications for pushed messages through one NotificationManager, and
 * can clear all of the app's notifications.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

public class NotificationUtils {
    private static final String CHANNEL_ID = "wy_sdk_push";
    private final Context context;
    private final NotificationManager manager;

    public NotificationUtils(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Posts a push message; tapping it opens the game.
    public void showNotification(String title, String message, Bitmap icon) {
        Notification.Builder builder;
        // Channels exist from Android 8; creating one again with the same id doesn't add a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, AppInfoUtils.getAppName(), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // 0 means the manifest gives no icon; a notification needs a small icon, so the system
        // default stands in.
        int smallIcon = context.getApplicationInfo().icon;
        builder.setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the app has no launcher activity; the notification is then posted without a
        // tap action.
        if (launch != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
            // PendingIntent, refreshed each time; FLAG_IMMUTABLE is required when targeting
            // Android 12 or later.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The mask clears the sign bit of the clock's low 32 bits, giving a non-negative id that
        // differs for posts a few milliseconds apart, so they stack instead of replacing each
        // other.
        manager.notify((int) (System.currentTimeMillis() & 0x7fffffff), builder.build());
    }

    public static void cancelAll(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
