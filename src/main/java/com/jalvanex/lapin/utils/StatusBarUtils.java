/*
 * Provides status bar height and dp/px conversions from the resources' display metrics, and screen
 * size from DisplayMetrics or a Display. The window flag setup lives in setTranslucentStatusBar,
 * which the other entry points call and which reads the stored theme through SharedPrefUtils.
 * setStatusBarStyle toggles only the light-icon flag, so it does not disturb the layout flags set
 * earlier.
 */
package com.jalvanex.lapin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalvanex.lapin.R;

/**
 * Status bar and screen size helpers. The app draws its pages under a translucent status bar
 * and pads its top bars by getStatusBarHeight.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        // Asks the framework for its own status_bar_height dimen. When that lookup gives 0, the
        // height falls back to 24 dp.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return dp2px(context, 24);
    }

    public static int dp2px(Context context, float dp) {
        // applyDimension multiplies by density and the cast then truncates: 10 dp at density 2.75
        // is 27.5 and comes back as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int px2dp(Context context, float px) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 27 px at density 2.75 is 9.82
        // and comes back as 10.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Display display) {
        return getDisplayWidth(display);
    }

    public static int getScreenHeight(Display display) {
        return getDisplayHeight(display);
    }

    public static int getDisplayWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public static int getDisplayHeight(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Lays the page out under a translucent status bar: transparent, or the translucent bar
     * colour when the "appTheme" preference is "AppTheme".
     */
    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // The translucent flag is cleared first because while it is set the system paints its
            // own scrim and setStatusBarColor has no effect. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
            // required for the colour to be drawn at all.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            // OR-ing keeps flags that are already set, such as the light status bar flag, while
            // adding the flags that let the layout run under the bar.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // An unset preference reads as AppThemeLight. Only a stored value of exactly AppTheme
            // gives the translucentSystemBar colour; every other value gives a fully transparent
            // bar.
            boolean trueTheme = "AppTheme".equals((String) SharedPrefUtils.getSharedPref(activity, SharedPrefUtils.appThemeKey, "AppThemeLight"));
            window.setStatusBarColor(trueTheme ? activity.getResources().getColor(R.color.translucentSystemBar) : Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void initStatusBar(Activity activity, boolean swipeBack) {
        setTranslucentStatusBar(activity);
    }

    public static void setStatusBarTranslucent(Context context) {
        // Only an Activity has a window, so any other context is ignored.
        if (context instanceof Activity) {
            setTranslucentStatusBar((Activity) context);
        }
    }

    public static boolean isTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // True when either the API 19 translucent flag or the layout-fullscreen flag is set, which
        // covers both branches of setTranslucentStatusBar.
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    /**
     * Style 1: dark status bar icons (light page top); 2: light icons (dark or image top).
     */
    public static void setStatusBarStyle(Activity activity, int style) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Any style other than 1 clears the flag, so 0 or 3 behave like 2. Below API 23
            // nothing changes.
            if (style == 1) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

}
