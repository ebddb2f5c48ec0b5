/*
 * Reserves gaps in a RecyclerView grid and paints them with one colour. getItemOffsets makes room
 * below every item, and to the right of every item except those in the last column. onDraw fills
 * those same two bands for each child on screen. Both methods find an item's column from its
 * adapter position and the span count returned by getSpanCount, so the gaps they reserve and the
 * bands they paint always match.
 */
package com.jalvanex.lapin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines of the given width and colour between the cells of a grid list: right of every
 * cell but the last of a row, and below every cell.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final Paint paint = new Paint();

    public GridSpaceDecoration(Context context, int space, int color) {
        // Clamped to at least 1 px, so a width of zero or less still leaves a visible line.
        this.space = Math.max(space, 1);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any layout manager that is not a GridLayoutManager counts as one column, so every item
        // ends its row and gets only a bottom gap.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        // Positions run row by row. With 3 spans, position 2 gives 3 % 3 == 0 and ends a row, so
        // it gets no right gap; position 4 gives 5 % 3 == 2 and does. A view without an adapter
        // position (-1) gives 0 and is treated as last in its row.
        boolean lastColumn = (position + 1) % spanCount == 0;
        outRect.set(0, 0, lastColumn ? 0 : space, space);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The bottom band runs space pixels past the child's right edge, so it also fills the
            // corner where it meets the next cell's right band.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + space, child.getBottom() + space, paint);
            if ((position + 1) % spanCount != 0) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            }
        }
    }
}
