package com.jalvanex.lapin.views;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports down, up and cancel (finger moved out vertically) touch events to a listener.
 */

public class TouchListenerLinearlayout extends LinearLayout {
    private TouchListener touchListener;
    /**
     * Set once a move leaves the view vertically; it suppresses onUp until the next down, up or
     * cancel event clears it.
     */
    boolean cancelled;

    public TouchListenerLinearlayout(Context context) {
        super(context);
    }

    public TouchListenerLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchListenerLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // Masked action so multi-touch pointer bits do not hide the action type.
        int action = MotionEventCompat.getActionMasked(event);


        switch (action) {
            case MotionEvent.ACTION_DOWN:
                cancelled=false;
                if (touchListener != null) {
                    touchListener.onDown();
                }
                // Consuming the down event is needed to receive the following move and up events.
                return true;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    if(!cancelled) {
                        touchListener.onUp();
                    }
                    // Reset only when a listener is set; with none, a cancelled gesture leaves the
                    // flag set.
                    cancelled=false;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                // Only vertical exits count; moving past the left or right edge never cancels.
                if(!cancelled) if (event.getY() < 0 || event.getY() > this.getHeight()) {
                    cancelled=true;
                        if (touchListener != null) {
                            touchListener.onCancel();
                        }
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                // A system cancel reports onCancel unless the vertical exit already did.
                if (!cancelled && touchListener != null) {
                    touchListener.onCancel();
                }
                cancelled=false;
                return true;

        }
        return true;
    }


    /**
     * This overload takes TouchListener, so it sits beside View.setOnTouchListener rather than
     * replacing it.
     */
    public void setOnTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public interface TouchListener {
        void onDown();

        void onUp();

        void onCancel();
    }
}
