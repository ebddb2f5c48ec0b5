/*
 * Finds which launcher entry of this app is currently enabled. It asks the package manager for
 * MAIN/LAUNCHER activities in this package and returns the first class name found. If none is
 * found, it falls back to SplashActivity.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 更换桌面图标。Only the lookup of the launcher entry in use is needed by the app.
 */
public class ChangeLauncherIconActivity extends Activity {

    /**
     * Class name of this app's enabled launcher activity (or activity alias); SplashActivity when
     * none is found.
     */
    public static String getCurrentLauncherActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        // With flags 0, disabled components are not returned, so only the alias that is switched
        // on should match. Only the first match is used.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list != null && !list.isEmpty() && list.get(0).activityInfo != null) {
            return list.get(0).activityInfo.name;
        }
        return SplashActivity.class.getName();
    }
}
