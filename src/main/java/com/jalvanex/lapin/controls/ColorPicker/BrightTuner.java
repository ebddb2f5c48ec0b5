/*
 * Draws a brightness slider and turns the pointer position into a colour. Hue and saturation come
 * from setColor, and brightness comes from value. Every change goes through reportColor, which
 * recolours the pointer, pushes the mixed colour to the attached ColorPicker and redraws. The bar
 * gradient depends on the view's width, so it is rebuilt both when the colour changes and when the
 * size changes.
 */
package com.jalvanex.lapin.controls.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvanex.lapin.R;

/**
 * Horizontal brightness bar for a ColorPicker: runs from the picked hue at full brightness to
 * black. Dragging the pointer (or setValue) sets the brightness; the hue mixed with it is handed
 * to the picker as its result.
 */
public class BrightTuner extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barThickness;
    private final int pointerRadius;
    private final int haloRadius;
    /**
     * Scratch HSV buffer shared by getMixedColor and updateShader. Each use fills all three
     * entries from color before reading them.
     */
    private final float[] hsv = new float[3];
    private int color = Color.RED;
    /** Brightness, 1 at the start of the bar, 0 at its end. */
    private float value = 1f;
    private ColorPicker colorPicker;

    public BrightTuner(Context context) {
        this(context, null);
    }

    public BrightTuner(Context context, AttributeSet attrs) {
        super(context, attrs);
        barThickness = getResources().getDimensionPixelSize(R.dimen.bar_thickness);
        pointerRadius = getResources().getDimensionPixelSize(R.dimen.bar_pointer_radius);
        haloRadius = getResources().getDimensionPixelSize(R.dimen.bar_pointer_halo_radius);
        haloPaint.setColor(Color.BLACK);
        haloPaint.setAlpha(0x50);
    }

    public void setColorPicker(ColorPicker picker) {
        this.colorPicker = picker;
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    /**
     * Takes the hue (and saturation) of color; resetValue puts the brightness back to full.
     */
    public void setColor(int color, boolean resetValue) {
        this.color = color;
        if (resetValue) {
            value = 1f;
        }
        // Before layout the width is 0, so updateShader does nothing; onSizeChanged builds the
        // gradient later.
        updateShader();
        reportColor();
    }

    public void setValue(float value) {
        // Clamped to 0..1, so a drag past either end pins the pointer there. For example, -0.2
        // becomes 0, which is black.
        this.value = Math.max(0f, Math.min(1f, value));
        reportColor();
    }

    /**
     * Keeps the hue and saturation of color but replaces its brightness. For example, red (0, 1,
     * 1) with value 0.5 gives (0, 1, 0.5), a dark red.
     */
    private int getMixedColor() {
        Color.colorToHSV(color, hsv);
        hsv[2] = value;
        return Color.HSVToColor(hsv);
    }

    private void reportColor() {
        int mixed = getMixedColor();
        pointerPaint.setColor(mixed);
        if (colorPicker != null) {
            colorPicker.setResultMixedColor(mixed);
        }
        invalidate();
    }

    private void updateShader() {
        // The usable bar leaves one halo radius at each end, so the pointer halo stays inside the
        // view at value 0 or 1.
        int length = getWidth() - 2 * haloRadius;
        if (length <= 0) {
            return;
        }
        Color.colorToHSV(color, hsv);
        hsv[2] = 1f;
        // The gradient runs from the hue at full brightness on the left to black on the right.
        // CLAMP keeps the end colours beyond the bar.
        barPaint.setShader(new LinearGradient(haloRadius, 0, haloRadius + length, 0,
                Color.HSVToColor(hsv), Color.BLACK, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width asks for the bar length plus room for a halo at both ends. Height is always the
        // halo diameter, whatever the height spec allows.
        int width = resolveSize(getResources().getDimensionPixelSize(R.dimen.bar_length) + 2 * haloRadius, widthMeasureSpec);
        setMeasuredDimension(width, 2 * haloRadius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int length = getWidth() - 2 * haloRadius;
        float cy = getHeight() / 2f;
        canvas.drawRect(haloRadius, cy - barThickness / 2f, haloRadius + length, cy + barThickness / 2f, barPaint);
        // Value 1 puts the pointer at the left end and 0 at the right. For example, length 200,
        // halo 10 and value 0.25 give x = 10 + 0.75 * 200 = 160.
        float x = haloRadius + (1f - value) * length;
        canvas.drawCircle(x, cy, haloRadius, haloPaint);
        canvas.drawCircle(x, cy, pointerRadius, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Stops a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            int length = getWidth() - 2 * haloRadius;
            if (length > 0) {
                // Inverse of the drawing formula: with the numbers above, a touch at x 160 gives 1
                // - 150 / 200 = 0.25. Touches beyond the bar are clamped by setValue.
                setValue(1f - (event.getX() - haloRadius) / length);
            }
        }
        // Consumes every event, including UP and CANCEL, which change nothing.
        return true;
    }
}
