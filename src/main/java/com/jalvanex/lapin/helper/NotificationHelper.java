/*
 * Registers one system channel for each NotificationChannel constant and decides whether a push
 * should be shown. That decision combines the app's own "receivePush" preference with the
 * system-level notification permission.
 */
package com.jalvanex.lapin.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.jalvanex.lapin.utils.SharedPrefUtils;

/**
 * The notification channels pushes are shown in, and whether pushes reach the user.
 */
public class NotificationHelper {

    /**
     * Each channelId is the id registered with the system, and posting code reads it through
     * getChannelId. The system identifies a channel by its id, so changing an id creates a new
     * channel instead of altering the old one.
     */
    public enum NotificationChannel {
        NEWS("news", "优惠推送"),
        MSG("msg", "消息通知");

        private final String channelId;
        private final String channelName;

        NotificationChannel(String channelId, String channelName) {
            this.channelId = channelId;
            this.channelName = channelName;
        }

        public String getChannelId() {
            return channelId;
        }
    }

    /**
     * Creates the channels (Android 8+).
     */
    public static void init(Context context) {
        // Channels exist only from API 26, so older devices skip this entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            for (NotificationChannel channel : NotificationChannel.values()) {
                // Creating a channel whose id already exists does not reset settings the user
                // changed, so init can run on every launch.
                manager.createNotificationChannel(new android.app.NotificationChannel(channel.channelId,
                        channel.channelName, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    /**
     * True when the "receivePush" setting is on and the system lets the app notify.
     */
    public static boolean isPushEnabled(Context context) {
        // The preference defaults to true, so a fresh install counts as opted in. Both the
        // preference and the system switch must allow pushes.
        boolean receivePush = (Boolean) SharedPrefUtils.getSharedPref(context, "receivePush", true);
        return receivePush && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
