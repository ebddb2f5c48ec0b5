/*
 * Works in two RecyclerView passes. getItemOffsets reserves room after each item (the divider's
 * intrinsic height below it, or its width to the right), and onDraw paints the drawable into that
 * room for each attached child. Both passes use isLast, so the reserved gap and the drawing always
 * match, and a missing drawable disables both.
 */
package com.jalvanex.lapin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between the rows (or columns) of a linear list. For a vertical list the
 * divider is inset by paddingLeft and paddingRight pixels; there is none after the last item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;
    private final int paddingLeft;
    private final int paddingRight;

    public DividerItemDecoration(Context context, int orientation, int drawableRes, int paddingLeft, int paddingRight) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        // Only attached children are visited, so the drawing cost follows the visible rows, not
        // the adapter size.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The insets add to the list's own padding: width 1080, padding 0 and insets 16
                // and 16 give a divider from 16 to 1064.
                int left = parent.getPaddingLeft() + paddingLeft;
                int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
                // The divider sits below the child's bottom margin and follows translationY, so it
                // moves with items during animations. Bottom 200, margin 4 and translation 10.4
                // give top 214.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, top, left + divider.getIntrinsicWidth(), bottom);
            }
            divider.draw(c);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // Compares against the item count in state, so the last item gets neither gap nor line.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
