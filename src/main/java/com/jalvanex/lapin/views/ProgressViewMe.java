/*
 * The view shows progress through a background drawable that is either a CircularProgressDrawable
 * or a LinearProgressDrawable, chosen by the pv_circular attribute. applyStyleAttributes reads the
 * ProgressView attributes, creates a drawable when none exists or when its type does not match the
 * mode, and otherwise restyles the existing one in place. It then applies the mode and progress
 * values that were given. Theme changes are picked up through ThemeManager while the view is
 * attached, and they re-run the same attribute pass. With autoStart, the animation starts and
 * stops as the view is attached, detached, shown or hidden.
 */
package com.jalvanex.lapin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.rey.material.R;
import com.rey.material.app.ThemeManager;
import com.rey.material.drawable.CircularProgressDrawable;
import com.rey.material.drawable.LinearProgressDrawable;
import com.rey.material.util.ViewUtil;

/**
 * Progress view drawing through a circular or linear progress drawable, picked by circularMode and
 * restyled when the theme changes.
 */
public class ProgressViewMe extends View implements ThemeManager.OnThemeChangedListener {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SECONDARY = 1;
    public static final int MODE_BUFFER = 2;
    public static final int MODE_DETERMINATE = 3;

    /**
     * Style id resolved from ThemeManager. Zero means no theme tracking, so attach and detach skip
     * listener registration.
     */
    protected int themeId;
    /**
     * The MIN_VALUE start makes the first onThemeChanged apply the resolved style unless that id
     * is also MIN_VALUE.
     */
    protected int styleId = Integer.MIN_VALUE;
    /**
     * After construction this holds whichever drawable type matches circularMode. The getters and
     * setters below cast on that basis.
     */
    public Drawable drawable;

    private boolean autoStart = false;
    private boolean circularMode = true;
    /**
     * Last style resource applied to the drawable. Zero never stays here after a replacement,
     * because a built-in default style is substituted.
     */
    private int drawableStyle;

    public ProgressViewMe(Context context) {
        super(context);
        initTheme(context, null, 0, 0);
    }

    public ProgressViewMe(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTheme(context, attrs, 0, 0);
    }

    public ProgressViewMe(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTheme(context, attrs, defStyleAttr, 0);

    }


    /**
     * Attributes are applied first, so the drawable exists before anything else uses it. In the
     * layout editor themeId stays 0, so no theme listener is registered.
     */
    protected void initTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyStyleAttributes(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode())
            themeId = ThemeManager.getStyleId(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Change the style of the progress view
     *
     * @param progressStyle The style resource id
     */
    public void setProgressStyle(int progressStyle) {
        // The style is applied to the view, then its ProgressView attributes are re-read with the
        // style as defStyleRes and no XML attributes.
        ViewUtil.applyStyle(this, progressStyle);
        applyStyleAttributes(getContext(), null, 0, progressStyle);
    }

    /**
     * True when there is no drawable or its type does not match the requested mode. For example, a
     * circular request with a LinearProgressDrawable present returns true.
     */
    private boolean isDrawableReplaceRequired(boolean useCircularDrawable) {
        if (drawable != null) {
            if (useCircularDrawable) {
                if (drawable instanceof CircularProgressDrawable)
                    return false;

            } else {
                if (drawable instanceof LinearProgressDrawable)
                    return false;
            }
        }
        return true;
    }

    protected void applyStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr, defStyleRes);

        // The -1 values mark attributes that were not given. Only the ones present override the
        // drawable further down.
        int progressMode = -1;
        float progress = -1;
        float secondaryProgress = -1;
        int n = a.getIndexCount();
        // This local shadows the field, and 0 means no pv_progressStyle was given.
        int drawableStyle = 0;
        for (int i = 0; i < n; ++i) {
            int attr = a.getIndex(i);
            // attribute indices within R.styleable.ProgressView
            if (attr == R.styleable.ProgressView_pv_autostart) {
                autoStart = a.getBoolean(attr, false);

            } else if (attr == R.styleable.ProgressView_pv_circular) {
                circularMode = a.getBoolean(attr, true);

            } else if (attr == R.styleable.ProgressView_pv_progressStyle)
                drawableStyle = a.getResourceId(attr, 0);
            else if (attr == R.styleable.ProgressView_pv_progressMode)
                progressMode = a.getInteger(attr, 0);
            else if (attr == R.styleable.ProgressView_pv_progress)
                progress = a.getFloat(attr, 0);
            else if (attr == R.styleable.ProgressView_pv_secondaryProgress)
                secondaryProgress = a.getFloat(attr, 0);

        }

        a.recycle();

        boolean restartProgressAnimationRequired = false;
        // circularMode has already been updated by the loop, so a change of pv_circular forces a
        // new drawable of the other type.
        if (isDrawableReplaceRequired(circularMode)) {
            this.drawableStyle = drawableStyle;
            if (this.drawableStyle == 0)
                this.drawableStyle = circularMode ? com.jalvanex.lapin.R.style.Material_Drawable_CircularProgress : com.jalvanex.lapin.R.style.Material_Drawable_LinearProgress;

            // A running animation is noted before replacement so the new drawable can be restarted
            // at the end. The cast assumes the drawable implements Animatable.
            if (drawable != null && ((Animatable) drawable).isRunning())
                restartProgressAnimationRequired = true;

            drawable = circularMode
                    ? new CircularProgressDrawable.Builder(context, this.drawableStyle).build()
                    : new LinearProgressDrawable.Builder(context, this.drawableStyle).build();
            // The drawable becomes the view's background, and that is how the progress is drawn.
            ViewUtil.setBackground(this, drawable);
        } else if (this.drawableStyle != drawableStyle) {
            this.drawableStyle = drawableStyle;
            if (drawable instanceof CircularProgressDrawable)
                ((CircularProgressDrawable) drawable).applyStyle(context, this.drawableStyle);
            else
                ((LinearProgressDrawable) drawable).applyStyle(context, this.drawableStyle);
        }

        // The mode is passed to whichever drawable type is current. It is skipped when the
        // attribute was absent (-1).
        if (progressMode >= 0) {
            if (drawable instanceof CircularProgressDrawable)
                ((CircularProgressDrawable) drawable).setProgressMode(progressMode);
            else
                ((LinearProgressDrawable) drawable).setProgressMode(progressMode);
        }

        if (progress >= 0)
            setProgress(progress);

        if (secondaryProgress >= 0)
            setSecondaryProgress(secondaryProgress);

        // Restarting comes last so it acts on the drawable that now exists and has its final
        // style.
        if (restartProgressAnimationRequired)
            startProgressAnimation();
    }

    @Override
    public void onThemeChanged(ThemeManager.OnThemeChangedEvent manager) {
        // The event argument is not read; onAttachedToWindow passes null. The style is re-applied
        // only when the theme's resolved style id has changed.
        int resId = ThemeManager.getInstance().getCurrentStyle(themeId);
        if (styleId != resId) {
            styleId = resId;
            setProgressStyle(styleId);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility is handled, not an ancestor's, and only with autoStart.
        if (changedView == this && autoStart) {
            if (visibility == INVISIBLE || visibility == GONE)
                stopProgressAnimation();
            else
                startProgressAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE && autoStart)
            startProgressAnimation();

        if (themeId != 0) {
            ThemeManager.getInstance().registerOnThemeChangedListener(this);
            // The immediate call syncs the view with a theme that may have changed while it was
            // detached.
            onThemeChanged(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation stops before detaching, matching the start in onAttachedToWindow.
        if (autoStart)
            stopProgressAnimation();
        super.onDetachedFromWindow();
        if (themeId != 0)
            ThemeManager.getInstance().unregisterOnThemeChangedListener(this);
    }




    /**
     * Get progress mode
     *
     * @return The current progress mode
     */
    public int getProgressMode() {
        // The cast follows circularMode. applyStyleAttributes keeps the drawable type in step with
        // it by replacing the drawable whenever the mode changes.
        return (circularMode ? ((CircularProgressDrawable) drawable).getProgressMode() : ((LinearProgressDrawable) drawable).getProgressMode());
    }

    /**
     * Get current progress
     *
     * @return The current progress
     */
    public float getProgress() {
        return (circularMode ? ((CircularProgressDrawable) drawable).getProgress() : ((LinearProgressDrawable) drawable).getProgress());
    }

    /**
     * Get current secondary progress
     *
     * @return The current secondary progress
     */
    public float getSecondaryProgress() {
        return (circularMode ? ((CircularProgressDrawable) drawable).getSecondaryProgress() : ((LinearProgressDrawable) drawable).getSecondaryProgress());
    }

    /**
     * Set current progress
     *
     * @param progress The progress to be set
     */
    public void setProgress(float progress) {
        // The drawable is expected to be non-null here; it is created during construction.
        if (circularMode)
            ((CircularProgressDrawable) drawable).setProgress(progress);
        else
            ((LinearProgressDrawable) drawable).setProgress(progress);
    }

    /**
     * Set current secondary progress
     *
     * @param progress The secondary progress to be set
     */
    public void setSecondaryProgress(float progress) {

        if (circularMode)
            ((CircularProgressDrawable) drawable).setSecondaryProgress(progress);
        else
            ((LinearProgressDrawable) drawable).setSecondaryProgress(progress);
    }

    /**
     * Start progress animation
     */
    public void startProgressAnimation() {

        // The null check covers calls made before any drawable has been built.
        if (drawable != null)
            ((Animatable) drawable).start();
    }

    /**
     * Stop progress animation
     */
    public void stopProgressAnimation(){

        if (drawable != null)
            ((Animatable) drawable).stop();
    }
}
