/*
 * Records the position in dispatchTouchEvent rather than onTouchEvent, so it is captured even when
 * a child consumes the touch.
 */
package com.jalvanex.lapin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that remembers where on the screen it was last touched, so a popup can be
 * placed at the click.
 */
public class ClickEventCoordinatesRelativeLayout extends RelativeLayout {

    private int lastClickRawY;

    public ClickEventCoordinatesRelativeLayout(Context context) {
        super(context);
    }

    public ClickEventCoordinatesRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw y is in screen coordinates, independent of scrolling or where this layout sits.
            // It stays 0 until the first touch-down.
            lastClickRawY = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getLastClickRawY() {
        return lastClickRawY;
    }
}
