/*
 * Draws a progress ring in three layers on each draw: a filled centre disc, a full ring in the
 * outline colour, then the progress arc on top with the same stroke width. Every size comes from
 * the smaller side of the bounds, so the ring stays round in a non-square area. Colours and widths
 * are fixed by the Builder at creation; only progress changes afterwards, and each change
 * invalidates so animated values redraw.
 */
package com.jalvanex.lapin.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring that shows a progress from 0 to 1 as an arc clockwise from the top, over a full ring in
 * the outline colour, around a filled centre circle. "progress" can be animated with an
 * ObjectAnimator.
 */
public class CircularProgressDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final int ringWidth;
    private final int centerColor;
    private final int ringColor;
    private final int outlineColor;
    private final float innerCircleScale;
    /**
     * Fraction of the ring to fill: 0.25 sweeps 90 degrees.
     */
    private float progress;

    private CircularProgressDrawable(Builder builder) {
        this.ringWidth = builder.ringWidth;
        this.centerColor = builder.centerColor;
        this.ringColor = builder.ringColor;
        this.outlineColor = builder.outlineColor;
        this.innerCircleScale = builder.innerCircleScale;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // A stroke is centred on its path, so the radius is pulled in by half the ring width to
        // keep the stroke inside the bounds. 100 px bounds with a 10 px ring give radius 45, with
        // the outer edge at 50.
        float radius = (size - ringWidth) / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColor);
        // The disc radius is half the size times innerCircleScale. At the default of 1 it reaches
        // the outer edge, and the strokes drawn next cover its rim.
        canvas.drawCircle(cx, cy, size / 2f * innerCircleScale, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(outlineColor);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(ringColor);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees starts the arc at the top and a positive sweep runs clockwise, so progress
        // 0.5 draws 180 degrees down to the bottom.
        canvas.drawArc(arcRect, -90, 360 * progress, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the ring leaves the corners of its bounds unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int ringWidth;
        private int centerColor;
        private int ringColor;
        private int outlineColor;
        private float innerCircleScale = 1f;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setInnerCircleScale(float innerCircleScale) {
            this.innerCircleScale = innerCircleScale;
            return this;
        }

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(this);
        }
    }
}
