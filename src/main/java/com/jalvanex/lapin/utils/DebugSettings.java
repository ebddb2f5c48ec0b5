/*
 * Reads and writes a boolean flag stored under "debugMode" through the application context,
 * defaulting to false when it was never set.
 */
package com.jalvanex.lapin.utils;

import com.jalvanex.lapin.LapinApplication;

/**
 * The developer-tools debug flag, kept in the preferences.
 */
public class DebugSettings {
    private static final String DEBUG_KEY = "debugMode";

    public static boolean isDebug() {
        return (Boolean) SharedPrefUtils.getSharedPref(LapinApplication.appContext, DEBUG_KEY, false);
    }

    public static void setDebug(boolean debug) {
        SharedPrefUtils.putSharedPref(LapinApplication.appContext, DEBUG_KEY, debug);
    }
}
