/*
 * Frame layout that keeps the left, top and right system window insets for the caller and lets its
 * children respond to the bottom inset only. On API 21 and up, onApplyWindowInsets stores the
 * three side values in systemInsets and hands super a copy whose sides are zeroed. On API 19
 * fitSystemWindows returns true, which consumes the insets without padding the layout.
 */
package com.jalvanex.lapin.controls;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class CustomInsetsFrameLayout extends FrameLayout {
    private int[] systemInsets = new int[4]; // L, T, R; B stays 0

    public CustomInsetsFrameLayout(Context context) {
        super(context);
    }

    public CustomInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the field itself rather than a copy, so callers see later updates and could
     * overwrite the stored values.
     */
    public final int[] getInsets() {
        return systemInsets;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 21) {
            systemInsets[0] = insets.getSystemWindowInsetLeft();
            systemInsets[1] = insets.getSystemWindowInsetTop();
            systemInsets[2] = insets.getSystemWindowInsetRight();
            // Only the bottom inset reaches super. For example, insets of 0, 72, 0 and 126 are
            // passed on as 0, 0, 0 and 126.
            insets = super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        }
        return insets;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT == 19) {
            return true;
        } else {
            return super.fitSystemWindows(insets);
        }
    }
}
