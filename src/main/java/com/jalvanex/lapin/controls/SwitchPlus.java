/*
 * Keeps a single checked flag and draws it. Every state change goes through setChecked, which
 * ignores repeats, redraws and then calls the listener. Taps reach it through the view's own click
 * listener, which calls toggle. Calling setOnClickListener from outside would therefore replace
 * the tap behaviour.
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
 * An on/off switch drawn as a rounded track with a round thumb, at the end of its bounds. A tap
 * toggles it; every change of state, by tap or by setChecked, is reported to the listener.
 * The track takes the primary colour when on.
 */
public class SwitchPlus extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;
    private boolean checked;
    private int colorPrimary = Color.parseColor("#FFD22222");
    private OnSwitchCheckedListener listener;

    public SwitchPlus(Context context) {
        this(context, null);
    }

    public SwitchPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public interface OnSwitchCheckedListener {
        void onCheckedChanged(SwitchPlus mButtonView, boolean checked);
    }

    public void setOnCheckedChangeListener(OnSwitchCheckedListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the same value does nothing, so the listener never hears of a change that did
        // not happen.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            // Also called for changes made in code. A listener that sets the same value back stops
            // at the check above instead of looping.
            listener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    public void setColorPrimary(int color) {
        this.colorPrimary = color;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only redraws, so onDraw picks up the dimmed alpha of the disabled state.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 × 28 dp plus padding.
        int width = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is at most 24 dp tall and 1.75 times as wide, both capped by the content area.
        // At density 2, for example, it is 48 × 84 px.
        float trackHeight = Math.min(24 * density, getHeight() - getPaddingTop() - getPaddingBottom());
        float trackWidth = Math.min(trackHeight * 1.75f, getWidth() - getPaddingLeft() - getPaddingRight());
        // The track is pinned to the right edge of the content area, leaving any extra width empty
        // on the left.
        float right = getWidth() - getPaddingRight();
        float top = (getHeight() - trackHeight) / 2f;
        track.set(right - trackWidth, top, right, top + trackHeight);
        // When disabled, both the track and the thumb are drawn at alpha 110 of 255.
        int alpha = isEnabled() ? 255 : 110;

        paint.setColor(checked ? colorPrimary : Color.parseColor("#FFCCCCCC"));
        // setColor also sets alpha from the colour, so the alpha is applied again after each
        // setColor.
        paint.setAlpha(alpha);
        canvas.drawRoundRect(track, trackHeight / 2f, trackHeight / 2f, paint);

        // The thumb sits 2 dp inside the track edge.
        float radius = trackHeight / 2f - 2 * density;
        // The thumb centre is half a track height in from the right end when checked and from the
        // left end when not.
        float cx = checked ? track.right - trackHeight / 2f : track.left + trackHeight / 2f;
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, track.centerY(), radius, paint);
    }
}
