/*
 * Passes all three arguments straight to ThemeManager.tintDrawable, giving bottom-navigation code
 * a local name for tinting.
 */
package com.jalvanex.lapin.controls.bottomnav;

import android.graphics.drawable.Drawable;

import com.jalvanex.lapin.helper.ThemeManager;

/**
 * Tints a drawable with one colour.
 */
public class DrawableTintUtils {

    public static Drawable tint(Drawable drawable, int color, boolean compat) {
        return ThemeManager.tintDrawable(drawable, color, compat);
    }
}
