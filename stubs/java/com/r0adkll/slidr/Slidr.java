// Working replacement of Slidr (not served): wraps an activity's content in a panel that a swipe from the left edge drags away to finish the activity.
package com.r0adkll.slidr;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;

public final class Slidr {
    private Slidr() {
    }

    public static SlidrInterface attach(Activity activity, SlidrConfig config) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeViewAt(0);
        SliderPanel panel = new SliderPanel(activity, content, config);
        panel.addView(content);
        decor.addView(panel, 0);
        return panel;
    }

    /**
     * Unlike Slidr, no SlidrListener hears of slide state, progress, opening or closing, and
     * config.position is never read, so every swipe runs left to right.
     */
    static class SliderPanel extends FrameLayout implements SlidrInterface {
        private final Activity activity;
        private final View content;
        private final SlidrConfig config;
        private final int touchSlop;
        private boolean locked;
        private boolean fromEdge;
        private boolean dragging;
        private float downX;
        private float downY;
        private VelocityTracker tracker;

        SliderPanel(Activity activity, View content, SlidrConfig config) {
            super(activity);
            this.activity = activity;
            this.content = content;
            this.config = config;
            touchSlop = (int) (ViewConfiguration.get(activity).getScaledTouchSlop() / Math.max(config.sensitivity, 0.1f));
        }

        @Override
        public void lock() {
            locked = true;
        }

        @Override
        public void unlock() {
            locked = false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (locked) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    fromEdge = !config.edge || downX <= getWidth() * config.edgeSize;
                    track(ev, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    if (fromEdge && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                    }
                    track(ev, false);
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (locked || !fromEdge) {
                return false;
            }
            track(ev, ev.getActionMasked() == MotionEvent.ACTION_DOWN);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.max(0, ev.getX() - downX);
                    if (!dragging && dx > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        moveTo(dx);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        tracker.computeCurrentVelocity(1000);
                        boolean close = content.getTranslationX() > getWidth() * config.distanceThreshold
                                || tracker.getXVelocity() > config.velocityThreshold;
                        settle(close);
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
            return true;
        }

        private void track(MotionEvent ev, boolean reset) {
            if (tracker == null || reset) {
                if (tracker != null) {
                    tracker.recycle();
                }
                tracker = VelocityTracker.obtain();
            }
            tracker.addMovement(ev);
        }

        private void moveTo(float x) {
            content.setTranslationX(x);
            float fraction = getWidth() == 0 ? 0 : Math.min(1f, x / getWidth());
            float alpha = config.scrimStartAlpha + (config.scrimEndAlpha - config.scrimStartAlpha) * fraction;
            int c = config.scrimColor;
            setBackgroundColor(Color.argb((int) (alpha * 255), Color.red(c), Color.green(c), Color.blue(c)));
        }

        private void settle(final boolean close) {
            // The settle always takes 200 ms here; Slidr settles through ViewDragHelper, whose
            // duration follows the distance left and the fling speed.
            content.animate().translationX(close ? getWidth() : 0).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (close) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    } else {
                        setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }).start();
        }
    }
}
