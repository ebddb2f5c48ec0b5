/*
 * ScrollView that forwards every scroll position change to one optional listener after ScrollView
 * has finished its own handling. The listener receives the new and old offsets in pixels. It can
 * be set or replaced at any time, and passing null stops notifications.
 */
package com.jalvanex.lapin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SuperScrollView extends ScrollView {


    private OnScrollListener scrollListener;

    public SuperScrollView(Context context) {
        super(context);
    }

    public SuperScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only one listener is kept; a later call replaces the previous one.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the view's scroll state is already updated when the
        // listener is called.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt) ;
        }
    }


    /**
     * The arguments are the current and previous horizontal and vertical scroll offsets, in the
     * order onScrollChanged provides them.
     */
    public interface OnScrollListener {
        void onScrolled(int currentX, int currentY, int oldx, int oldy);
    }
}
