// Stand-in for the Umeng push SDK (not served): shows a delivered notification message as the SDK does,
// in its own notification channel, with a tap that opens what the message's after_open names.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UmengMessageHandler {
    private static int nextId = 1;

    /** Called by the push channel for each message delivered to the app. */
    public void handleMessage(Context context, UMessage msg) {
        // Every message is shown as a notification; Umeng passes custom messages to
        // dealWithCustomMessage instead.
        dealWithNotificationMessage(context, msg);
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("upush_default", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification n = new NotificationCompat.Builder(context, "upush_default").setContentTitle(msg.title).setContentText(msg.text)
                .setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(true).build();
        Intent open;
        if ("go_activity".equals(msg.after_open) && msg.activity != null) {
            open = new Intent().setClassName(context, msg.activity);
            for (Map.Entry<String, String> e : msg.extra.entrySet()) open.putExtra(e.getKey(), e.getValue());
        } else if ("go_url".equals(msg.after_open) && msg.url != null) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url));
        } else {
            // Umeng gives go_custom to its click handler's dealWithCustomAction; here it, like any
            // other value, just launches the app.
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = nextId++;
        n.contentIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, n);
    }
}
