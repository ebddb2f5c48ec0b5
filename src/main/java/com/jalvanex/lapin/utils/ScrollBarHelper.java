/*
 * Replaces a view's scroll bar thumb with a plain colour drawable. From API 29 it uses the public
 * setters; on older versions it reaches into the framework's private scroll cache through
 * reflection.
 */
package com.jalvanex.lapin.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Colours the scroll bar thumb of a view.
 */
public class ScrollBarHelper {

    public static void changeScrollBarColor(View view, int color) {
        Drawable thumb = new ColorDrawable(color);
        if (Build.VERSION.SDK_INT >= 29) {
            view.setVerticalScrollbarThumbDrawable(thumb);
            view.setHorizontalScrollbarThumbDrawable(new ColorDrawable(color));
            return;
        }
        // Before API 29 the thumb sits in the view's scroll cache (View.mScrollCache.scrollBar).
        try {
            // A missing field or method, or a refused access, falls into the empty catch below and
            // leaves the view's own thumb in place.
            Field cacheField = View.class.getDeclaredField("mScrollCache");
            cacheField.setAccessible(true);
            Object cache = cacheField.get(view);
            // A view without a scroll cache has no thumb to recolour, so it is left as it is.
            if (cache == null) return;
            Field barField = cache.getClass().getDeclaredField("scrollBar");
            barField.setAccessible(true);
            Object scrollBar = barField.get(cache);
            Method setThumb = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            setThumb.setAccessible(true);
            setThumb.invoke(scrollBar, thumb);
        } catch (Exception ignored) {
        }
    }
}
