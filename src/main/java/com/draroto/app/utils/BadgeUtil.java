/*
 * Shows the unread count as a single low-importance notification whose number field launchers can
 * read as the icon badge. A count of zero or below cancels that notification instead. Every call
 * uses the same id, so a new count replaces the old notification rather than adding another.
 */
package com.draroto.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.draroto.app.R;

/**
 * Launcher icon badge: launchers count the number of the app's notification, so the unread count
 * is shown as one notification carrying that number; a count of 0 removes it.
 */
public class BadgeUtil {
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "unread_count";

    public static void setBadgeCount(Context context, int count, int iconResId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Negative counts are treated like zero and clear the badge.
        if (count <= 0) {
            nm.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8 on. Creating the same channel id on each call
            // keeps a single channel.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "未读消息", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconResId)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("您有" + count + "条未读消息")
                .setNumber(count)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);
        // The launch intent is null when the package has no launcher activity. The notification is
        // then shown without a tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        nm.notify(NOTIFICATION_ID, builder.build());
    }
}
