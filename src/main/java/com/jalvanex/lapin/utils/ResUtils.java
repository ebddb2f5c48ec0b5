/*
 * Looks up resource ids by name in the app's own package, through the application context kept in
 * LapinApplication.appContext, so callers need no Context of their own.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;

import com.jalvanex.lapin.LapinApplication;

/**
 * Resource ids looked up by name; 0 when there is none.
 */
public class ResUtils {

    private static int getIdentifier(String name, String type) {
        // LapinApplication.appContext must already be set when this runs, because it is
        // dereferenced here without a check.
        Context context = LapinApplication.appContext;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }
}
