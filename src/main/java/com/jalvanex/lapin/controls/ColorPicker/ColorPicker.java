package com.jalvanex.lapin.controls.ColorPicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvanex.lapin.R;

/**
 * A horizontal or vertical hue bar with a draggable pointer.
 * <p/>
 * The picked hue is either passed on to an attached {@link BrightTuner} or reported directly
 * as the resulting mixed color.
 */
public class ColorPicker extends View {
    private static final String KEY_PARENT = "parent";
    private static final String KEY_COLOR = "color";
    private static final String KEY_VALUE = "value";
    private static final String KEY_ORIENTATION = "orientation";

    private static final boolean FLAG_ON = true;
    private static final boolean FLAG_OFF = false;

    /**
     * Default for whether the bar is displayed horizontally.
     */
    private static final boolean FLAG_DEFAULT_ON = true;

    /**
     * Standard colours to use in a hue gradient (in ARGB format).
     */
    private static final int[] GRADIENT_COLORS =
            {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
                    0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};

    /**
     * The dimensions to use for drawing.
     */
    private int barThickness;
    private int barLength;
    private int defaultLength;
    private int pointerRadius;
    private int haloRadius;


    private Paint gradientPaint;
    private Shader gradientShader;
    private Paint pointerPaint;
    private Paint haloPaint;
    private int mixedColor;
    private int lastMixedColor;
    private int lastReportedColor;

    /**
     * Pixel coordinate of the pointer center along the bar, from haloRadius to haloRadius +
     * barLength.
     */
    private int pointerPosition;
    /**
     * Once set, this holds a color taken from the gradient, never the brightness-adjusted result.
     */
    private int currentColor;
    private int reserved;
    private boolean isDragging;

    private OnValueChangedListener valueChangedListener;
    private OnColorChangedListener colorChangedListener;
    private OnColorSelectedListener colorSelectedListener;

    private RectF barRect = new RectF();
    private boolean isHorizontal;
    private float[] hsv = new float[3];

    private BrightTuner brightTuner = null;

    /**
     * Creates a new color bar from code.
     */
    public ColorPicker(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    /**
     * Creates a new color bar from XML attributes.
     */
    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    /**
     * Creates a new color bar from XML attributes and a default style.
     */
    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        valueChangedListener = listener;
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return valueChangedListener;
    }

    /**
     * Initializes component parameters from the given styled attributes.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Retrieve styled attribute information in this widget's theme
        TypedArray ta =
                getContext().obtainStyledAttributes(attrs, R.styleable.ColorBars, defStyle, 0);

        // Retrieve the colour bar parameters
        Resources res = getContext().getResources();
        barThickness = ta.getDimensionPixelSize(
                R.styleable.ColorBars_bar_thickness,
                res.getDimensionPixelSize(R.dimen.bar_thickness));

        barLength = ta.getDimensionPixelSize(
                R.styleable.ColorBars_bar_length,
                res.getDimensionPixelSize(R.dimen.bar_length));

        // onMeasure uses this as the preferred length, since barLength itself is rewritten on
        // every measure.
        defaultLength = barLength;

        pointerRadius = ta.getDimensionPixelSize(
                R.styleable.ColorBars_bar_pointer_radius,
                res.getDimensionPixelSize(R.dimen.bar_pointer_radius));

        haloRadius = ta.getDimensionPixelSize(
                R.styleable.ColorBars_bar_pointer_halo_radius,
                res.getDimensionPixelSize(R.dimen.bar_pointer_halo_radius));

        isHorizontal = ta.getBoolean(
                R.styleable.ColorBars_isHorizontal, FLAG_DEFAULT_ON);

        ta.recycle();

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // gradientShader is still null here; onSizeChanged creates the shader once the size is
        // known.
        gradientPaint.setShader(gradientShader);
        // The pointer starts at the bar's first end, which matches the red set on the pointer
        // below.
        pointerPosition = haloRadius;
        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setColor(Color.BLACK);
        haloPaint.setAlpha(0x50);
        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(GRADIENT_COLORS[GRADIENT_COLORS.length - 1]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred length leaves room for the halo circle past each end. Example: length 240
        // and halo radius 12 give 264.
        int intrinsicSize = defaultLength + (haloRadius * 2);

        // Variable containing measured parameter
        int measurement = isHorizontal ? widthMeasureSpec : heightMeasureSpec;

        // Get the length measurement
        int measuredSize;
        int measureSpecMode = MeasureSpec.getMode(measurement);
        int measureSpecSize = MeasureSpec.getSize(measurement);
        // Only the length axis follows the spec; the other side is always twice the halo radius,
        // whatever barThickness is. Example: AT_MOST 200 with a preferred 264 gives 200, leaving a
        // bar length of 176.
        if (measureSpecMode == MeasureSpec.EXACTLY) {
            // Must be this size
            measuredSize = measureSpecSize;
        } else if (measureSpecMode == MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            measuredSize = Math.min(intrinsicSize, measureSpecSize);
        } else {
            // Be whatever you want
            measuredSize = intrinsicSize;
        }

        // Variable containing measured length
        barLength = measuredSize - (haloRadius * 2);

        // Height measurement (height of bar itself)
        measuredSize = haloRadius * 2;

        // Set measured dimensions
        if (!isHorizontal) {
            setMeasuredDimension(measuredSize, barLength + (haloRadius * 2));
        } else {
            setMeasuredDimension(barLength + (haloRadius * 2), measuredSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Calculate the size of the bar
        // Layout computations for measured dimensions are done in onMeasure()
        // The gradient end point is taken from the bar length before it is updated.
        int xStart, xEnd, yEnd;
        if (isHorizontal) {
            xStart = haloRadius;
            xEnd = barLength + haloRadius;
            yEnd = barThickness;
            // Taken from the new width, so barRect below spans haloRadius to w - haloRadius.
            barLength = w - (haloRadius * 2);

            // The bar is centered on the halo radius across its thickness, so the pointer circles
            // are centered on it.
            barRect.set(
                    haloRadius, haloRadius - (barThickness / 2),
                    barLength + haloRadius, haloRadius + (barThickness / 2));
        } else {
            xStart = haloRadius;
            xEnd = barThickness;
            yEnd = barLength + haloRadius;
            barLength = h - (haloRadius * 2);

            barRect.set(
                    haloRadius - (barThickness / 2), haloRadius,
                    haloRadius + (barThickness / 2), barLength + haloRadius);
        }

        if (!isInEditMode()) {
            gradientShader = new LinearGradient(xStart, 0, xEnd, yEnd, GRADIENT_COLORS, null, LinearGradient.TileMode.CLAMP);
        } else {
            gradientShader = new LinearGradient(xStart, 0, xEnd, yEnd, GRADIENT_COLORS, null, LinearGradient.TileMode.CLAMP);
        }

        gradientPaint.setShader(gradientShader);

        // Recomputed from the stored hue so the pointer keeps its hue after a resize, including a
        // setColor made before layout.
        if (!isInEditMode()) {
            pointerPosition = Math.round(barLength * hueToFraction(currentColor) + haloRadius);
        } else {
            pointerPosition = haloRadius;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw rectangle
        canvas.drawRect(barRect, gradientPaint);

        // The pointer center depends on the orientation of the bar.
        int x;
        int y;
        if (isHorizontal) {
            x = pointerPosition;
            y = haloRadius;
        } else {
            x = haloRadius;
            y = pointerPosition;
        }
        // The halo is drawn first so the pointer sits on top of it.
        canvas.drawCircle(x, y, haloRadius, haloPaint);
        canvas.drawCircle(x, y, pointerRadius, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops parents such as scrolling containers from taking over the gesture once it reaches
        // this view.
        getParent().requestDisallowInterceptTouchEvent(true);

        float position;

        if (isHorizontal) {
            position = event.getX();
        } else {
            position = event.getY();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = true;

                // Check whether the user pressed on the bar
                if (position >= haloRadius && position <= (haloRadius + barLength)) {
                    pointerPosition = Math.round(position);
                    updateColorAtPosition(Math.round(position));
                    pointerPaint.setColor(currentColor);
                    invalidate();

                    // With a tuner the hue goes to it; without one the hue itself is the result.
                    if (brightTuner != null) {
                        brightTuner.setColor(currentColor);

                        invalidate();
                    } else {
                        setResultMixedColor(currentColor);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // Check whether the user slid their finger past the ends
                    // of the bar. If so, constrain to ends.
                    if (position >= haloRadius && position <= haloRadius + barLength) {
                        pointerPosition = Math.round(position);

                        updateColorAtPosition(Math.round(position));
                        pointerPaint.setColor(currentColor);

                        if (brightTuner != null) {
                            brightTuner.setColor(currentColor);

                            invalidate();

                        } else {
                            setResultMixedColor(currentColor);
                        }

                    } else if (position < haloRadius) {
                        // Past the start the pointer is pinned there and the hue snaps to the
                        // first stop.
                        pointerPosition = haloRadius;

                        currentColor = GRADIENT_COLORS[0];
                        pointerPaint.setColor(currentColor);

                        setResultMixedColor(currentColor);
                        if (brightTuner != null) {
                            brightTuner.setColor(currentColor);

                            invalidate();
                        } else {
                            setResultMixedColor(currentColor);
                        }
                    } else if (position > haloRadius + barLength) {
                        pointerPosition = haloRadius + barLength;

                        currentColor = GRADIENT_COLORS[GRADIENT_COLORS.length - 1];
                        pointerPaint.setColor(currentColor);

                        setResultMixedColor(currentColor);
                        if (brightTuner != null) {
                            brightTuner.setColor(currentColor);

                            invalidate();

                        } else {
                            setResultMixedColor(currentColor);
                        }
                    }
                }
                // Reported on moves only, not on the first press, and only when the hue differs
                // from the last report; the gradient colors are opaque and never equal the initial
                // 0.
                if (valueChangedListener != null && lastReportedColor != currentColor) {
                    valueChangedListener.onValueChanged(currentColor);
                    lastReportedColor = currentColor;
                }
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        // Always consuming keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /**
     * The tuner must not be null; it is linked back to this picker and given the current hue right
     * away.
     */
    public void setBrightTuner(BrightTuner tuner) {
        brightTuner = tuner;
        brightTuner.setColorPicker(this);

        brightTuner.setColor(currentColor);
    }

    public void setResultMixedColor(int mixedColor) {
        this.mixedColor = mixedColor;
        // Listeners hear only changes; lastMixedColor starts at 0, so a first result of 0 is not
        // reported.
        if (colorChangedListener != null && mixedColor != lastMixedColor) {
            colorChangedListener.onColorChanged(mixedColor);
            lastMixedColor = mixedColor;
        }

        invalidate();
    }

    /**
     * Only the hue of the argument sets the picker; its HSV value goes to the tuner if one is
     * attached, and saturation is dropped.
     */
    public void setColor(int currentColor) {
        // Convert the hue to a pointer position
        if (!isInEditMode()) {
            // Example: bar length 600, halo radius 20 and a blue argument (fraction 1/3) put the
            // pointer at 220.
            pointerPosition = Math.round(barLength * hueToFraction(currentColor) + haloRadius);
        } else {
            pointerPosition = haloRadius;
        }
        this.currentColor = hueToColor(currentColor);
        pointerPaint.setColor(this.currentColor);

        if (brightTuner != null) {
            // Converts the argument, not the gradient color, so the tuner gets the original
            // brightness.
            Color.colorToHSV(currentColor, hsv);
            brightTuner.setValue(hsv[2]);

            brightTuner.setColor(this.currentColor, false);
            invalidate();

        } else {
            setResultMixedColor(this.currentColor);
        }
    }


    /**
     * Maps the hue of a color to a fraction of the bar on the range [0, 1].
     *
     * @param hue A color whose hue is mapped.
     * @return The fraction along the bar.
     */
    private float hueToFraction(int hue) {
        // Hue runs backwards along the bar because the radians are negated: hue h maps to 1 -
        // h/360, so 300 (magenta) maps to 1/6, matching the second gradient stop.
        float ret = (float) (getHueRadians(hue) / (2 * Math.PI));
        if (ret < 0f) {
            ret += 1f;
        }
        ret = (ret <= 0f) ? 0f : ret;
        ret = (ret >= 1f) ? 1f : ret;

        return ret;
    }

    private void updateColorAtPosition(int position) {
        int barPosition = position - haloRadius;
        // Clamped so a pointer at either end still yields a fraction within [0, 1].
        barPosition = (barPosition <= 0f) ? 0 : barPosition;
        barPosition = (barPosition >= barLength) ? barLength : barPosition;

        // Calculate fraction along the bar
        float closeToHue = (float) barPosition / barLength;
        if (closeToHue < 0f) closeToHue += 1f;
        if (closeToHue <= 0f) currentColor = GRADIENT_COLORS[0];
        if (closeToHue >= 1f) currentColor = GRADIENT_COLORS[GRADIENT_COLORS.length - 1];

        // Seven stops make six segments. Example: fraction 0.25 scales to 1.5, halfway between
        // stops 1 and 2.
        float scaledHue = closeToHue * (GRADIENT_COLORS.length - 1);
        int hueTruncated = (int) scaledHue;

        closeToHue = scaledHue - hueTruncated;
        int color1 = GRADIENT_COLORS[hueTruncated];
        // At fraction 1 the index would be 6, so the upper stop is capped at the last one.
        int color2 = GRADIENT_COLORS[(hueTruncated + 1) > (GRADIENT_COLORS.length - 1) ?
                (GRADIENT_COLORS.length - 1) : (hueTruncated + 1)];
        currentColor = Color.argb(
                lerp(Color.alpha(color1), Color.alpha(color2), closeToHue),
                lerp(Color.red(color1), Color.red(color2), closeToHue),
                lerp(Color.green(color1), Color.green(color2), closeToHue),
                lerp(Color.blue(color1), Color.blue(color2), closeToHue));
    }

    private int hueToColor(int hue) {
        // Calculate fraction around circle
        float ret = (float) (getHueRadians(hue) / (2 * Math.PI));
        if (ret < 0f)
            ret += 1f;

        int color;
        // ret is 0 for hue 0; other hues land between 0 and 1, with these checks catching rounding
        // at the ends.
        if (ret <= 0f) {
            color = GRADIENT_COLORS[0];
        } else if (ret >= 1f) {
            color = GRADIENT_COLORS[GRADIENT_COLORS.length - 1];
        } else {
            // ret is below 1 here, so hueTruncated is at most 5 and hueTruncated + 1 stays in
            // range.
            float scaledHue = ret * (GRADIENT_COLORS.length - 1);
            int hueTruncated = (int) scaledHue;
            ret = scaledHue - hueTruncated;
            int color1 = GRADIENT_COLORS[hueTruncated];
            int color2 = GRADIENT_COLORS[hueTruncated + 1];
            color = Color.argb(
                    lerp(Color.alpha(color1), Color.alpha(color2), ret),
                    lerp(Color.red(color1), Color.red(color2), ret),
                    lerp(Color.green(color1), Color.green(color2), ret),
                    lerp(Color.blue(color1), Color.blue(color2), ret));
        }
        return color;
    }

    /**
     * Calculates a linear interpolation between the source and target values.
     */
    private int lerp(int a, int b, float amount) {
        // Rounds the difference before adding. Example: lerp(255, 0, 0.5) is round(-127.5) + 255 =
        // 128.
        return Math.round((b - a) * amount) + a;
    }


    /**
     * Gets the angle of the hue in radians, negated.
     */
    private float getHueRadians(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // Negated so hues run in the gradient's order, red through magenta, blue, cyan, green and
        // yellow back to red.
        return (float) Math.toRadians(-hsv[0]);
    }

    /**
     * Returns the current hue color in ARGB format.
     */
    public int getColor() {
        return currentColor;
    }

    /* Register a callback to be invoked when the resulting mixed color changes. */
    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.colorChangedListener = listener;
    }

    public OnColorChangedListener getOnColorChangedListener() {
        return colorChangedListener;
    }

    /* Register a callback for a selected color. */
    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.colorSelectedListener = listener;
    }

    public OnColorSelectedListener getOnColorSelectedListener() {
        return colorSelectedListener;
    }

    /**
     * A callback interface for listening to changes of the resulting mixed color.
     */
    public interface OnColorChangedListener {
        /**
         * Called when the resulting mixed color changes.
         */
        void onColorChanged(int color);
    }

    /**
     * A callback interface for listening to a selected color.
     */
    public interface OnColorSelectedListener {
        /**
         * Called when the color value has been selected.
         */
        void onColorSelected(int color);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable(KEY_PARENT, superState);
        state.putInt(KEY_COLOR, currentColor);

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle savedState = (Bundle) state;
        Parcelable superState = savedState.getParcelable(KEY_PARENT);
        super.onRestoreInstanceState(superState);

        currentColor = savedState.getInt(KEY_COLOR);
        pointerPaint.setColor(currentColor);
        pointerPosition = Math.round(barLength * hueToFraction(currentColor) + haloRadius);
        invalidate();
    }

    public interface OnValueChangedListener {
        /**
         * Called when the hue color changes while dragging the pointer.
         */
        void onValueChanged(int value);
    }
}
