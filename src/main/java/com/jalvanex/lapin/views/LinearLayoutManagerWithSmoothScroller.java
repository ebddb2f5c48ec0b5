/*
 * A LinearLayoutManager whose smoothScrollToPosition scrolls until the target item's top edge is
 * aligned with the start of the list, rather than scrolling only until the item becomes visible.
 * Each call builds a fresh scroller. The scroller asks the enclosing manager which direction to
 * move and snaps vertically to the start.
 */
package com.jalvanex.lapin.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        // The default is a vertical layout that is not reversed.
        super(context, VERTICAL, false);
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is created on every call, so a later call replaces any scroll still
        // running through startSmoothScroll.
        RecyclerView.SmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class PositionSmoothScroller extends LinearSmoothScroller {

        public PositionSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // The direction toward the target comes from the outer manager, so orientation and
            // reverseLayout are respected.
            return LinearLayoutManagerWithSmoothScroller.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START stops the scroll with the target's top edge at the top of the list.
            return SNAP_TO_START;
        }
    }
}
