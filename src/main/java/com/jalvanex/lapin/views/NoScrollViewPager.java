/*
 * ViewPager that ignores swipe gestures and lets pages change only through setCurrentItem. The
 * swipeLocked flag is set at declaration, and both touch callbacks use it to bypass ViewPager. The
 * one-argument setCurrentItem always switches pages without animation.
 */
package com.jalvanex.lapin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping gestures are locked.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean swipeLocked = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, the && short-circuits, so ViewPager never sees the event and false is
        // returned, letting the touch go elsewhere.
        return !swipeLocked && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting while locked leaves child views free to receive their own touches.
        return !swipeLocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Unlike ViewPager's default, this overload always jumps without a smooth scroll.
        super.setCurrentItem(item, false);
    }
}
