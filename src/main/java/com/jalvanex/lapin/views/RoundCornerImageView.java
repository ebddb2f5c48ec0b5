/*
 * Draws an image view's picture inside a rounded-rectangle clip. Each draw rebuilds the clip path
 * from the current size and radius, so size and radius changes take effect on the next frame.
 */
package com.jalvanex.lapin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * ImageView whose picture is clipped to rounded corners (4 dp unless setShapeRadius says otherwise).
 */
public class RoundCornerImageView extends android.support.v7.widget.AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default of 4 dp is converted to pixels, e.g. density 2.0 gives 8 px.
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Takes pixels as given, without the density scaling that the default radius gets, and redraws
     * at once.
     */
    public void setShapeRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so it follows any change in the view's size without
        // extra hooks.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The canvas state is saved before clipping and restored afterwards, so the clip applies
        // only to the image drawn by super.onDraw and not to anything the canvas draws later.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
