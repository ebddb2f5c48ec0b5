/*
 * RecyclerView that can release a touch during a fling. On a down event it reads whether the list
 * was settling before the base class handles the touch. If the list was settling and has reached
 * its top or bottom, the fling stops and the event is not intercepted. Otherwise the base class's
 * decision stands.
 */
package com.rensadex.multitypeadapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // This is read before the super call, so it reflects the scroll state from before this
        // event is handled.
        final boolean isAnimating = getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
        boolean b = super.onInterceptTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isAnimating) {
                    // The parent is allowed to intercept again. Only when the list can no longer
                    // scroll one way is the fling stopped and the touch left to the children.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (!canScrollVertically(-1) || !canScrollVertically(1)) {
                        stopScroll();
                        return false;
                    }
                }
                break;
        }
        return b;
    }
}
