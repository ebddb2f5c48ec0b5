/*
 * Draws a filled, anti-aliased circle centered in the view over a background fill, or shows a
 * drawable as the view background instead. setColor and setDrawable switch between these two modes
 * through drawableMode, which onDraw checks. setColorNotInUiThread changes the color without
 * changing the mode.
 */
package com.jalvanex.lapin.controls.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    private int radius = -1;
    private int color = 0xff2c8b14;

    private int backgroundColor = 0x00000000;

    RectF bounds = new RectF();
    Paint paint = new Paint();
    boolean drawableMode;

    public CircleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawableMode) {
            // Radius is recomputed on each draw as half the smaller side, so a 100x60 view gets
            // radius 30 and the circle fits.
            radius = Math.min(getWidth(), getHeight()) / 2;
            canvas.drawColor(backgroundColor);
            paint.setAntiAlias(true);
            paint.setColor(color);
            // 画圈
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
        }
    }

    public void setColor(int color) {
        drawableMode = false;
        this.color = color;
        invalidate();
    }

    public void setDrawable(Drawable drawableMode) {
        this.drawableMode = true;
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(drawableMode);
        } else {
            setBackgroundDrawable(drawableMode);
        }
    }

    //setColor(color) could only be run in UI-thread, or there will be an system exception;
    public void setColorNotInUiThread(int color) {
        this.color = color;
        // postInvalidate queues the redraw, so it can be called off the UI thread.
        postInvalidate();
    }

}
