/*
 * Adds a global layout listener to the decor view and compares the visible window frame with the
 * root view height on each layout. It calls the listener only when the shown or hidden state
 * flips.
 */
package com.jalvanex.lapin.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes: the visible part of the activity's window
 * shrinks by more than a quarter of the screen while it is shown.
 */
public class KeyboardUtil {

    public interface KeyboardListener {
        void onKeyboardChanged(boolean isShow);
    }

    public static void listenKeyboard(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Null until the first layout, which only records the starting state and sends no
            // callback.
            private Boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getRootView().getHeight();
                // For example, with a 2000 px root, a visible bottom of 1200 leaves 800 > 500, so
                // the keyboard counts as shown; a bottom of 1950 leaves 50, so it counts as
                // hidden.
                boolean isShow = screenHeight - visible.bottom > screenHeight / 4;
                // shown is non-null in the second test, so unboxing it cannot throw.
                if (shown == null || shown != isShow) {
                    boolean changed = shown != null;
                    shown = isShow;
                    if (changed) listener.onKeyboardChanged(isShow);
                }
            }
        });
    }
}
