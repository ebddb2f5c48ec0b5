/*
 * Returns a stable id for the device, and hands the dp conversion and Wi-Fi check to
 * StatusBarUtils and NetworkUtils.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device identity and state.
 */
public class DeviceUtils {
    private static final String UNIQUE_ID_KEY = "uniqueId";

    /**
     * The device's ANDROID_ID; without one, a random id made once and kept in the preferences.
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The preferences are read only when ANDROID_ID is empty, so a device that has one never
        // stores a generated id.
        if (TextUtils.isEmpty(id)) {
            id = (String) SharedPrefUtils.getSharedPref(context, UNIQUE_ID_KEY, "");
            if (TextUtils.isEmpty(id)) {
                // A UUID without its dashes is 32 hex characters. It is saved so that later calls
                // return the same value until the preferences are cleared.
                id = UUID.randomUUID().toString().replace("-", "");
                SharedPrefUtils.putSharedPref(context, UNIQUE_ID_KEY, id);
            }
        }
        return id;
    }

    public static int dpToPx(Context context, float dp) {
        return StatusBarUtils.dp2px(context, dp);
    }

    public static boolean isWifi(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }
}
