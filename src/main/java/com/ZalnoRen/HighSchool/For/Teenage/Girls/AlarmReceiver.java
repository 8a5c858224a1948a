/*
 * Turns a fired alarm into a posted notification. The "alarm_id" extra is used both as the
 * PendingIntent request code and as the notification ID. A second alarm with the same ID therefore
 * replaces the notification already shown instead of adding one. An alarm without the extra falls
 * back to ID 0.
 */
package com.ZalnoRen.HighSchool.For.Teenage.Girls;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Shows the local notification that UnityPlayerActivity.SendNotification scheduled.
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        int id = intent.getIntExtra("alarm_id", 0);
        Intent open = new Intent(context, UnityPlayerActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);

        // A missing "alarm_message" extra gives null text, so the notification then shows only the
        // app name as its title.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra("alarm_message"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
}
