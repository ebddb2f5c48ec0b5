/*
 * Hosts a panel that is opened by a drag from the right edge, with a mask view behind it that
 * fades in as the panel opens and closes the panel when tapped. setPanel must run before any
 * gesture, open or close has an effect: it adds the mask and panel and creates the ViewDragHelper
 * that open, close, the touch methods and computeScroll all share. onInterceptTouchEvent first
 * sorts each touch into a horizontal or vertical gesture and then hands it to the drag helper. The
 * helper's callback clamps the panel, updates the mask and, on release, decides whether to open or
 * close. open and close notify registered listeners and post a ToolbarVisibilityEvent only when
 * the state actually flips.
 */
package com.jalvanex.lapin.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.holder.ToolbarVisibilityEvent;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.TestModeManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class FilterBarSupportLayout extends RelativeLayout {

    public interface PanelListener {
        void onPanelToggled(boolean open);
    }

    /**
     * Casts the context to Activity during construction, so this view can only be built with an
     * Activity context. This is the width the panel is given and the leftward distance it travels
     * when open: the screen width less the dp2px result for 70.
     */
    private int pannelWidth = StatusBarUtils.getScreenWidth(((Activity) getContext()).getWindowManager().getDefaultDisplay()) - StatusBarUtils.dp2px(getContext(), 70.0F);

    private ViewDragHelper dragHelper;
    /**
     * Set by open() and cleared by close(); both compare against it so listeners hear of each
     * change only once.
     */
    private boolean isOpen;
    /**
     * Set while a drag that began at the right edge with the panel closed is in progress; cleared
     * on every release.
     */
    private boolean isEdgeDragging;

    /**
     * Created on the first addListener call; it may hold duplicates and nulls, and dispatch skips
     * the nulls.
     */
    ArrayList<PanelListener> listeners;
    ViewGroup panel;

    public boolean enablePannelDragGesture = true;
    View mask;

    /**
     * False until the first layout pass, so that first pass does not re-apply the state.
     */
    boolean hasLaidOut = false;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (hasLaidOut) {
            // super.onLayout puts the panel back at its laid-out position and discards drag
            // offsets, so each later layout re-applies the open or closed position without
            // animation.
            applyState(false);
        }
        hasLaidOut = true;
    }

    /**
     * Re-applies the current open or closed state.
     */
    public void applyState(boolean animate) {
        if (isOpen) {
            open(animate);
        } else {
            close(animate);
        }
    }

    /**
     * Does nothing until setPanel has run. Listeners and the event bus hear only of a change from
     * closed to open; calling open while already open just moves the panel again.
     */
    public void open(boolean animate) {
        if (panel != null) {
            if (animate) {
                // The target left is -pannelWidth; computeScroll then advances the slide frame by
                // frame.
                dragHelper.smoothSlideViewTo(panel, -pannelWidth, 0);
            } else {
                panel.offsetLeftAndRight(-pannelWidth);
            }
            ViewCompat.postInvalidateOnAnimation(this);
            if (listeners != null && !isOpen) {
                for (PanelListener listener : listeners) {
                    if (listener != null) {
                        listener.onPanelToggled(true);
                    }
                    // Logs once per entry in the list, including null entries.
                    TestModeManager.logError("pannel", System.currentTimeMillis() + "");
                }
                EventBus.getDefault().post(new ToolbarVisibilityEvent(false,true));
            }
            isOpen = true;
        }
    }

    /**
     * Mirrors open: the target left is 0 and the current top is kept, and listeners are notified
     * only if the panel was open.
     */
    public void close(boolean animate) {
        if (panel != null) {
            if (animate) {
                dragHelper.smoothSlideViewTo(panel, 0, panel.getTop());
            } else {
                // Offsets by the current left so the panel lands at its closed position.
                panel.offsetLeftAndRight(-panel.getLeft());
            }
            ViewCompat.postInvalidateOnAnimation(this);
            if (listeners != null && isOpen) {
                for (PanelListener listener : listeners) {
                    if (listener != null) {
                        listener.onPanelToggled(false);
                    }
                }
                EventBus.getDefault().post(new ToolbarVisibilityEvent(true,true));
            }
            isOpen = false;
        }
    }


    public void setEnablePannelDragGesture(boolean enable) {
        enablePannelDragGesture = enable;
    }

    public void addListener(PanelListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<PanelListener>();
        }

        listeners.add(listener);
    }

    /**
     * Replaces any earlier panel and mask with a fresh mask and the given view. The mask is added
     * first, so the panel comes after it in child order; the mask starts hidden, and a click on it
     * closes the panel with animation. A new drag helper that tracks only the right edge is
     * created, and panel is assigned last. isOpen is left as it was.
     */
    public void setPanel(ViewGroup view) {

        if (panel != null && panel.getParent() == this) {
            removeView(panel);
        }
        panel = null;

        if (mask != null && mask.getParent() == this) {
            removeView(mask);
        }
        mask = null;

        mask = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.bar_labang_filter_pop_msk, null, false);

        if (Build.VERSION.SDK_INT >= 21) {
            mask.setElevation(StatusBarUtils.dp2px(getContext(), 9.0F));
        }
        addView(mask);
        mask.setVisibility(View.GONE);
        mask.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                close(true);
            }
        });

        addView(view);
        // After addView the params are this layout's own type, so the cast holds; the width is
        // forced to pannelWidth and the view is shifted right by the screen width.
        LayoutParams l = (LayoutParams) view.getLayoutParams();
        l.width = pannelWidth;
        view.setTranslationX(StatusBarUtils.getScreenWidth(((Activity) getContext()).
                getWindowManager().getDefaultDisplay()));

        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_RIGHT);


        panel = view;
    }

    public FilterBarSupportLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FilterBarSupportLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterBarSupportLayout(Context context) {
        super(context);
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin when classifying a move.
     */
    int downX, downY;
    MotionEvent downEvent;
    /**
     * At most one of these is set per gesture; both are reset on down, up and cancel.
     */
    boolean isHorizontalDrag, isVerticalScroll;

    /**
     * Classifies each gesture once, on the first move past the touch slop, by comparing the raw
     * deltas. For example, with a slop of 24, a move of dx 30 and dy 5 is horizontal, and later
     * moves cannot change that. With the panel open, events go to the drag helper unless the
     * gesture is vertical, and the layout takes over the stream once the gesture is horizontal, so
     * children keep their vertical scrolls. With the panel closed, the helper's own intercept
     * rules decide.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean intercept = false;
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downY = y;
                downX = x;
                downEvent = ev;
                isHorizontalDrag = false;
                isVerticalScroll = false;

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isHorizontalDrag = false;
                isVerticalScroll = false;

                break;
            case MotionEvent.ACTION_MOVE:

                int deltaY = y - downY;
                int deltaX = x - downX;

                if (Math.abs(deltaX) < Math.abs(deltaY) &&
                        Math.abs(deltaY) > ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
                        !isHorizontalDrag && !isVerticalScroll) {
                    isVerticalScroll = true;
                }
                if (Math.abs(deltaX) > Math.abs(deltaY) &&
                        Math.abs(deltaX) > ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
                        !isHorizontalDrag && !isVerticalScroll) {
                    isHorizontalDrag = true;
                }
                break;
        }

        // Without a panel, or with dragging disabled, this behaves like a plain RelativeLayout.
        if (panel == null || !enablePannelDragGesture) {
            intercept = super.onInterceptTouchEvent(ev);
        } else if (isOpen) {
            if (!isVerticalScroll) {
                dragHelper.processTouchEvent(ev);
            }

            if (isHorizontalDrag) {
                intercept = true;
            }
        } else {
            intercept = dragHelper.shouldInterceptTouchEvent(ev);
        }

        return intercept;
    }

    /**
     * Left, top and right system window insets from the last onApplyWindowInsets call on API 21+;
     * index 3 is never written and stays 0.
     */
    private int[] systemInsets = new int[4];

    /**
     * Returns the live array, not a copy, so callers see later updates.
     */
    public final int[] getInsets() {
        return systemInsets;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {

        // On API 19 the insets are reported as consumed without applying any padding.
        if (android.os.Build.VERSION.SDK_INT == 19) {
            // no-op
            return true;
        } else {
            return super.fitSystemWindows(insets);
        }

    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Below API 21 the insets are returned unchanged and nothing is recorded.
        if (Build.VERSION.SDK_INT >= 21) {
            systemInsets[0] = insets.getSystemWindowInsetLeft();
            systemInsets[1] = insets.getSystemWindowInsetTop();
            systemInsets[2] = insets.getSystemWindowInsetRight();
            // Only the bottom inset is passed on; left, top and right are consumed here.
            insets = super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        }
        return insets;
    }

    @Override
    public void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(fitSystemWindows);
    }

    /**
     * Once a panel exists, every touch that reaches here goes to the drag helper and is consumed,
     * so the layout's own click handling is bypassed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consume = false;
        if (panel != null) {
            dragHelper.processTouchEvent(ev);
            consume = true;
        } else {
            consume = super.onTouchEvent(ev);
        }
        return consume;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps redrawing while a slide started by smoothSlideViewTo is still settling; each
        // continueSettling call moves the panel one step.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public class DragCallback extends ViewDragHelper.Callback {

        /**
         * Latest drag helper state, read on release so that no new decision is made while the
         * panel is already settling.
         */
        int dragState = ViewDragHelper.STATE_IDLE;

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            dragState = state;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            float persent = 1;
            // Hides the mask while the panel is within 15 px of closed. Otherwise the mask's alpha
            // tracks how far open the panel is; for example, a left of -435 with a width of 870
            // gives 0.5.
            if (left > -15) {
                if (mask.getVisibility() != View.GONE) {
                    mask.setVisibility(View.GONE);
                }
            } else {
                if (mask.getVisibility() != View.VISIBLE) {
                    mask.setVisibility(View.VISIBLE);
                }

                persent = Math.abs(left) / (float) pannelWidth;
                if (persent > 1) {
                    persent = 1;
                }
                mask.setAlpha(persent);
            }
        }

        /**
         * Snaps to open or closed using half the panel width and a fling threshold of 300 px/s.
         * From a closed edge drag with a width of 870, a left of -400 with xvel -100 closes the
         * panel, but the same position flung at -500 opens it. From open, the panel stays open
         * only if at least half of it is shown and it was not flung right faster than 300.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (isEdgeDragging && !isOpen) {
                if (dragState != ViewDragHelper.STATE_SETTLING) {
                    if (-panel.getLeft() <= pannelWidth / 2 && !(xvel < -300)) {

                        close(true);
                    } else {
                        open(true);
                    }
                }

            }
            if (isOpen) {
                if (dragState != ViewDragHelper.STATE_SETTLING) {

                    if (-panel.getLeft() >= pannelWidth / 2 && !(xvel > 300)) {
                        open(true);
                    } else {
                        close(true);
                    }
                }
            }
            isEdgeDragging = false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // Edge drags start moving the panel only while it is closed.
            if (!isOpen) {
                isEdgeDragging = true;
                dragHelper.captureChildView(panel, pointerId);
            }

        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range for the panel lets the helper count horizontal movement over it as
            // a drag.
            return child == panel ? StatusBarUtils.getScreenWidth(((Activity) getContext()).getWindowManager().getDefaultDisplay()) : super.getViewHorizontalDragRange(child);
        }

        /**
         * Never captures the touched child itself; when the panel is open, the panel is captured
         * instead, so a drag anywhere moves it.
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (isOpen) {
                dragHelper.captureChildView(panel, pointerId);
            }
            return false;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the panel's left within -pannelWidth to 0; for example, with a width of 870, a
            // left of -900 becomes -870 and a left of 12 becomes 0.
            if (child == panel) {
                if (left <= -pannelWidth) {
                    left = -pannelWidth;
                }
                if (left > 0) {
                    left = 0;
                }
            } else {
                left = super.clampViewPositionHorizontal(child, left, dx);
            }
            return left;
        }

    }

}
