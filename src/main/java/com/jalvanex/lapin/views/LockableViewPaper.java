/*
 * ViewPager whose swiping can be switched off at runtime through setPagingEnabled. While paging is
 * enabled, touch handling and interception go to ViewPager. Otherwise every event is reported as
 * handled, so the pager intercepts all touches and does not move.
 */
package com.jalvanex.lapin.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockableViewPaper extends ViewPager{

    /**
     * Starts enabled, so the pager behaves like a plain ViewPager until setPagingEnabled(false) is
     * called.
     */
    private boolean pagingEnabled = true;

    public LockableViewPaper(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            try {
                return super.onTouchEvent(event);
            }catch (Exception e){
            }
        }
        // This is reached when paging is disabled or when the superclass call threw. In both cases
        // the event counts as consumed.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            }catch (Exception e){
            }
        }

        // Returning true intercepts the gesture from child views, so while paging is disabled the
        // children receive no touches.
        return true;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }


    public boolean isPagingEnabled() {
         return this.pagingEnabled;
    }
}
