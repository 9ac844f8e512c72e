/*
 * Posts the reminder notification when the scheduled alarm broadcast arrives. The application must
 * be a PushApplication whose channel already exists; the notification is titled with the app's
 * label and opens the launch activity when tapped.
 */
package com.talritia.gumballracing.free;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import push.PushApplication;

/**
 * Posts the reminder that the helper schedules when the activity stops; a tap opens the game.
 */
public class NotifyBroadCast extends BroadcastReceiver {
    /**
     * The id is fixed, so a new reminder replaces an unread one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast throws ClassCastException when the application is not a PushApplication.
        String channel = ((PushApplication) context.getApplicationContext()).channelName;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification notification = new Notification.Builder(context, channel)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(context.getString(R.string.notify_text))
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification);
    }
}
