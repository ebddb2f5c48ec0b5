/*
 * An AppBarLayout behavior that forwards nested flings and nested pre-scrolls to public handle
 * methods, which run the default AppBarLayout handling unchanged. The pre-scroll path also records
 * the scroll direction after the default work is done.
 */
package com.jalvanex.lapin.controls;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior {

    private static final int SCROLL_TYPE = 2;
    /**
     * True when the last nested pre-scroll had a positive dy; a zero or negative dy sets it false.
     */
    private boolean isScrollingDown;

    public FlingBehavior() {
        super();
    }


    /**
     * Initialize this behavior for use in XML.
     */
    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onNestedFling(final CoordinatorLayout coordinatorLayout, final AppBarLayout child, final View target,
                                 final float velocityX, final float velocityY, final boolean consumed) {

        return handleNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout child, final View target, final int dx,
                                  final int dy, final int[] consumed) {
        handleNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    /**
     * Public entry point for fling handling; it returns whatever the default behavior reports
     * about consuming the fling.
     */
    public boolean handleNestedFling(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final View target,
                                     final float velocityX, final float velocityY, final boolean consumed) {
        return super.onNestedFling(coordinatorLayout, appBarLayout, target, velocityX, velocityY, consumed);
    }

    /**
     * Runs the default pre-scroll and remembers whether it moved downwards.
     */
    public void handleNestedPreScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final View target,
                                      final int dx, final int dy, final int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed);
        isScrollingDown = dy > 0;
    }

}
