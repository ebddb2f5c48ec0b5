/*
 * Changes the colour of a RecyclerView's over-scroll glow by reaching its private EdgeEffect
 * fields through reflection. Each field is handled on its own, so one missing or failing field
 * does not stop the others.
 */
package com.rensadex.multitypeadapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.widget.EdgeEffect;

import java.lang.reflect.Field;

/**
 * Tints the over-scroll glow of a RecyclerView.
 */
public class ScrollUtils {

    public static void setOverScrollColor(RecyclerView recyclerView, int color) {
        // EdgeEffect.setColor exists from API 21 (LOLLIPOP) on, so older devices are left
        // untouched.
        if (recyclerView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The glows are created lazily by RecyclerView, so only those that exist are tinted.
        for (String name : new String[]{"mTopGlow", "mBottomGlow", "mLeftGlow", "mRightGlow"}) {
            try {
                // Throws if the field is absent or cannot be accessed; the empty catch skips that
                // glow and moves on to the next name.
                Field field = RecyclerView.class.getDeclaredField(name);
                field.setAccessible(true);
                Object glow = field.get(recyclerView);
                // instanceof is false for null, so a glow that has not been created yet is
                // skipped.
                if (glow instanceof EdgeEffect) {
                    ((EdgeEffect)glow).setColor(color);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
