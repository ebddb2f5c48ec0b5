/*
 * Draws a two-layer rounded bar (grey track, coloured fill) with a label to its right, driven by a
 * small state machine. startLoading leaves the idle state and resets progress, setProgress moves
 * the fill, and showSuccess or showFailure end the run. Nothing in this class puts the view back
 * into the idle state once it has left it.
 */
package com.jalvanex.lapin.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress bar: a rounded bar filled to the progress with the percentage beside it;
 * showSuccess fills it and tells the OnSuccessListener, showFailure marks it failed.
 */
public class ElasticProgressBar extends View {

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILURE = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private int state = STATE_IDLE;
    private int progress;
    private OnSuccessListener successListener;

    public ElasticProgressBar(Context context) {
        this(context, null);
    }

    public ElasticProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public interface OnSuccessListener {
        void onSuccess();
    }

    public void setOnSuccessListener(OnSuccessListener listener) {
        this.successListener = listener;
    }

    public void startLoading() {
        state = STATE_LOADING;
        progress = 0;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100 and accepted in any state. While idle the value is stored but not
        // drawn, and startLoading later resets it to 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void showSuccess() {
        state = STATE_SUCCESS;
        // Progress is forced to 100 so the fill covers the whole track. The listener runs after
        // invalidate, synchronously on the caller's thread.
        progress = 100;
        invalidate();
        if (successListener != null) {
            successListener.onSuccess();
        }
    }

    public void showFailure() {
        // Progress is left as it was, so the failure colour fills only the part already reached.
        state = STATE_FAILURE;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (200 * density), widthMeasureSpec);
        int height = resolveSize((int) (24 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An idle bar draws nothing at all, not even the grey track.
        if (state == STATE_IDLE) {
            return;
        }
        String label = state == STATE_SUCCESS ? "完成" : state == STATE_FAILURE ? "失败" : progress + "%";
        // Label room is measured on the widest text, "100%", plus an 8 dp gap, so the bar keeps
        // its length as the label changes.
        float textWidth = paint.measureText("100%") + 8 * density;
        float barHeight = 6 * density;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight() - textWidth;
        float top = (getHeight() - barHeight) / 2f;
        int color = state == STATE_FAILURE ? Color.parseColor("#FFE53935") : Color.parseColor("#FFD22222");

        paint.setColor(Color.parseColor("#FFE0E0E0"));
        rect.set(left, top, right, top + barHeight);
        canvas.drawRoundRect(rect, barHeight / 2f, barHeight / 2f, paint);
        paint.setColor(color);
        // Fill width grows linearly with progress. For example, a track from 0 to 300 px at
        // progress 40 fills to 120 px.
        rect.set(left, top, left + (right - left) * progress / 100f, top + barHeight);
        canvas.drawRoundRect(rect, barHeight / 2f, barHeight / 2f, paint);

        // Shifts the baseline so the text's ascent-to-descent box is centred on the view's
        // midline.
        float textY = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f;
        canvas.drawText(label, right + 8 * density, textY, paint);
    }
}
