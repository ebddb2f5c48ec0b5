/*
 * Recolours overscroll glow in one of two ways. A RecyclerView gets an EdgeEffectFactory that
 * builds every new glow in the colour. For any other view, its EdgeEffect fields are found by
 * reflection and recoloured in place.
 */
package com.jalvanex.lapin.utils;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EdgeEffect;

import java.lang.reflect.Field;

/**
 * Tints the overscroll edge glow of a scrolling view (RecyclerView, NestedScrollView, ViewPager,
 * ScrollView...) with the theme colour. The callers use several names for it.
 */
public class ViewUtils {

    public static void setEdgeGlowColor(View view, final int color) {
        // EdgeEffect.setColor exists only from API 21, so older versions keep the default glow. A
        // null view is ignored.
        if (view == null || Build.VERSION.SDK_INT < 21) return;
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
                @Override
                protected EdgeEffect createEdgeEffect(RecyclerView rv, int direction) {
                    EdgeEffect edgeEffect = new EdgeEffect(rv.getContext());
                    edgeEffect.setColor(color);
                    return edgeEffect;
                }
            });
            return;
        }
        // ViewPager, NestedScrollView and the framework scroll views keep their glows in
        // EdgeEffect fields; a glow not made yet is made here (they create them only when null).
        for (Class<?> c = view.getClass(); c != null && c != View.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!EdgeEffect.class.isAssignableFrom(field.getType())) continue;
                // A field that refuses access is skipped, and the remaining fields are still
                // tried.
                try {
                    field.setAccessible(true);
                    EdgeEffect edgeEffect = (EdgeEffect) field.get(view);
                    if (edgeEffect == null) {
                        edgeEffect = new EdgeEffect(view.getContext());
                        field.set(view, edgeEffect);
                    }
                    edgeEffect.setColor(color);
                } catch (Exception ignored) {
                }
            }
        }
    }

}
