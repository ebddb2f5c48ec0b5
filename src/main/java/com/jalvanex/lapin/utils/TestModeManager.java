/*
 * Turns on a hidden test mode through a stored preference and gates debug logging. activateFromUrl
 * checks a URL against a hash built from the current hour and the app version, and on a match
 * stores that hash. On a later launch, checkTestModeHash rebuilds the hash. If it still matches,
 * it sets the in-memory flag and replaces the stored value with a fixed marker that exitTestMode
 * looks for. The log helpers print only when testEnable is true, and nothing in this class sets
 * it.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.database.CacheManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TestModeManager {

    /**
     * Gates the log helpers, separately from isTestMode.
     */
    private static boolean testEnable = false;

    private static boolean isTestMode = false;

    public static boolean checkTestModeHash(Context context) {
        String originalHash = (String) SharedPrefUtils.getSharedPref(context, "testModeHash", "0");
        // "0" is the default and means no hash is stored.
        if("0".equals(originalHash)) {
            return false;
        } else {
            String rightHash = buildTestHash(context);
            if(!TextUtils.isEmpty(rightHash) && rightHash.equals(originalHash)) {
                isTestMode = true;
                // Overwriting the stored hash stops the next launch from matching, so test mode
                // lasts only for this process.
                SharedPrefUtils.putSharedPref(context, "testModeHash", CommonUtils.md5("testClean"));
                Toast.makeText(LapinApplication.appContext, "进入测试模式，重启退出！", Toast.LENGTH_SHORT).show();
            }
            return isTestMode;
        }
    }

    @NonNull
    private static String buildTestHash(Context context) {
        // Hour resolution means the hash matches only within the same clock hour. An activation at
        // 10:59 fails if the app restarts at 11:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH", Locale.getDefault());
        long timeNow = System.currentTimeMillis();
        String timeStr = sdf.format(timeNow);
        return CommonUtils.md5(timeStr + CommonUtils.getVersionCode(context) + "");
    }

    public static boolean activateFromUrl(Context context, String url) {
        // The prefix is 18 characters, so the length check requires at least one character after
        // it, and substring(18) is that remainder.
        if(TextUtils.isEmpty(url) || !url.startsWith("admin://test.mode/") || url.length() < 19) {
            return false;
        } else {
            String rightHash = buildTestHash(context);
            String providedHash = url.substring(18);
            // The stored hash must equal the md5 of the URL's remainder, not the remainder itself.
            if(!TextUtils.isEmpty(rightHash) && rightHash.equals(CommonUtils.md5(providedHash))) {
                SharedPrefUtils.putSharedPref(context, "testModeHash", rightHash);
                Toast.makeText(LapinApplication.appContext, "重启APP进入测试模式！", Toast.LENGTH_SHORT).show();
                return true;
            }
            return false;
        }
    }

    public static void exitTestMode(Context context) {
        String originalHash = (String) SharedPrefUtils.getSharedPref(context, "testModeHash", "0");
        // Acts only when the marker set by checkTestModeHash is stored, then resets the preference
        // and clears the caches.
        if(CommonUtils.md5("testClean").equals(originalHash)) {
            SharedPrefUtils.putSharedPref(context, "testModeHash", "0");
            CacheManager.create(context).clearCaches(true);
            Toast.makeText(LapinApplication.appContext, "退出测试模式！", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isDebugEnabled() {
        return testEnable;
    }

    public static void logError(String msg) {
        if(testEnable) {
            Log.e("TAG", msg);
        }
    }

    public static void logError(String tag, String msg) {
        if(testEnable) {
            Log.e(tag, msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if(testEnable) {
            Log.v(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if(testEnable) {
            Log.d(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if(testEnable) {
            Log.i(tag, msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        if(testEnable) {
            Log.w(tag, msg);
        }
    }
}
