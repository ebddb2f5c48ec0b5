/*
 * Runs once when the app process starts. It first publishes the instance and the application
 * context through public static fields, all three context fields holding the same object. Only
 * then does it make the start-up calls in a fixed order, so code run during those calls already
 * finds the statics set.
 */
package com.jalvanex.lapin;

import android.app.Application;
import android.content.Context;

import com.jalvanex.lapin.helper.PushManager;
import com.jalvanex.lapin.helper.ShareManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.SoundUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the application context under the names the code reads, and makes the
 * start-up calls (theme, image loader, push, share, sounds).
 */
public class LapinApplication extends Application {
    public static Context appContext;
    public static Context context;
    public static Context a;
    public static LapinApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initialisation call, so code that reads these statics while the
        // helpers start up never sees null.
        instance = this;
        appContext = getApplicationContext();
        context = appContext;
        a = appContext;

        ThemeManager.getInstance().loadFromPrefs(this);
        // Universal Image Loader refuses to load images until init has run, so this must happen
        // before any screen asks it to load one.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        PushManager.initPush(this);
        ShareManager.initSdk(this);
        SoundUtils.loadSounds(this);
    }
}
