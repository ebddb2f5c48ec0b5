/*
 * A ViewGroup that wraps one content view and slides a pull-to-refresh header down from above its
 * top edge. onInterceptTouchEvent starts a drag only when the content is at its top and the finger
 * moves mostly downward past the touch slop. onTouchEvent then turns the halved finger distance
 * into a header position and moves the header through offsetHeaderBy, which keeps currentTop and
 * the listeners in step. A release beyond refreshTriggerDistance, or setRefreshing(true), animates
 * the header to the refresh position, and the shared animationListener calls onRefresh when that
 * animation ends. finishRefreshing or setRefreshing(false) later slides it back to
 * originalOffsetTop, and a delayed resetLayout snaps both children to their rest layout.
 */
package com.jalvanex.lapin.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.jalvanex.lapin.R;

@SuppressLint("ClickableViewAccessibility")
public class SuperSwipeRefreshLayout extends ViewGroup {

	/**
	 * Built anew by each setRefreshing(true) call and started on the header container.
	 */
	private Animation refreshAnimation;
	/**
	 * Header view height in pixels (50dp). The header container is measured three times this tall.
	 */
	private int headerHeight;
	/**
	 * Width given to the header view's layout params in setHeaderView, read once from the default
	 * display.
	 */
	private int screenWidth;
    /**
     * Header top where the current animateToRefreshPosition or animateToStart run begins. Both
     * animations interpolate from it.
     */
    protected int startOffset;
    /**
     * Container top at rest. The first onMeasure sets it to minus the container's measured height,
     * which puts the container fully above this layout's top edge.
     */
    private int originalOffsetTop;
    /**
     * Mirror of headerContainer.getTop(), refreshed after every move. onLayout places the header
     * and the content from it.
     */
    private int currentTop;
    private int touchSlop;
    private int mediumAnimDuration;
    /**
     * Pointer tracked for the drag. It is INVALID_POINTER_ID after an up or cancel.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private Context context;
    private RefreshHeader headerView;
    private HeaderContainer headerContainer;
    private View target;
    private PullRefreshListener pullRefreshListener;
    /**
     * Pull distance, after DRAG_RATE, beyond which a release starts a refresh. The constructor
     * sets it to 50dp in pixels.
     */
    private float refreshTriggerDistance = -1;
    /**
     * How far the header bottom travels to reach the refresh position. It is also the unit for the
     * damped over-pull. 50dp in pixels.
     */
    private float totalDragDistance;
    /**
     * Recorded only by onInterceptTouchEvent on ACTION_DOWN. onTouchEvent measures every pull
     * against it.
     */
    private float initialDownY;
    private float initialDownX;
	/**
	 * When true, the end of the refresh animation calls onRefresh. A release past the threshold
	 * and setRefreshing(true) set it true; setRefreshingState(..., false) sets it false.
	 */
	private boolean shouldNotify;
    private boolean refreshing = false;
    private boolean initialized = false;
    /**
     * When true, onLayout pushes the content down to the header's bottom edge so the two move
     * together.
     */
    private boolean offsetByHeader = true;
    private boolean isBeingDragged;
    // when set, touch handling is skipped until the next ACTION_DOWN
    private boolean disallowIntercept;
    /**
     * Subtracted from the content's top in onLayout. At 0 it has no effect.
     */
    private int targetOffsetTop = 0;


	private final DecelerateInterpolator decelerateInterpolator;

	private static final int ANIMATE_DURATION_MS = 200;
	private static final float DECELERATE_FACTOR = 2.f;
	/**
	 * Finger travel is halved: a 120px drag counts as a 60px pull.
	 */
	private static final float DRAG_RATE = .5f;
	/**
	 * Matches ANIMATE_DURATION_MS, so resetLayout runs when the reset animation should have
	 * finished.
	 */
	private static final int RESET_DELAY_MS = 200;
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * Only android:enabled is read from XML, at index 0.
	 */
	private static final int[] ATTRS = new int[] { android.R.attr.enabled };
    private static final int HEADER_HEIGHT_DP = 50;


    /**
     * Shared end handler for the refresh and reset animations. The branch is chosen by refreshing
     * at the moment the animation ends, not when it started.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (refreshing) {
                if (shouldNotify) {
                    if (pullRefreshListener != null) {
                    	pullRefreshListener.onRefresh();
                    }
                    headerView.onRefreshingChanged(true);
                }
            } else {
                headerContainer.setVisibility(GONE);
				// Snaps the container back to originalOffsetTop with a relative move, because
				// offsetHeaderBy only moves by a delta.
				offsetHeaderBy(originalOffsetTop - currentTop, true);
                headerView.onHeaderHidden();
            }
            // Resyncs currentTop and reports the final header bottom, which is 0 once the header
            // is back at rest.
            currentTop = headerContainer.getTop();
            notifyPullOffset();
        }
    };

    /**
     * Simple constructor to use when creating a SuperSwipeRefreshLayout from code.
     */
    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Constructor that is called when inflating SuperSwipeRefreshLayout from XML.
     */
    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mediumAnimDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        setWillNotDraw(false);
        decelerateInterpolator = new DecelerateInterpolator(DECELERATE_FACTOR);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        setEnabled(a.getBoolean(0, true));
        a.recycle();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = display.getWidth();
        // At density 2 this is 100px. totalDragDistance below uses the same 50dp as an unrounded
        // float.
        headerHeight = (int) (HEADER_HEIGHT_DP * displayMetrics.density);
        // The container is added first and starts GONE. The first onMeasure then places it above
        // the top edge.
        headerContainer = new HeaderContainer(getContext());
        headerContainer.setVisibility(GONE);
        addView(headerContainer);

        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
        totalDragDistance = HEADER_HEIGHT_DP * displayMetrics.density;
        refreshTriggerDistance = totalDragDistance;

        headerView = new DefaultRefreshHeader(context);
        setHeaderView(headerView);
        setHeaderViewBackgroundColor(context.getResources().getColor(R.color.globalBg));
    }

    /**
     * The first onMeasure overwrites this, so a value set before then does not last.
     */
    public void setmOriginalOffsetTop(int originalOffsetTop) {
        this.originalOffsetTop = originalOffsetTop;
    }

    /**
     * Reports the header bottom relative to this layout's top. With a 300px container, that is 0
     * at rest (top -300) and 100 at the refresh position (top -200).
     */
    private void notifyPullOffset() {
        int headerBottom = currentTop + headerContainer.getHeight();
        if (pullRefreshListener != null) {
            pullRefreshListener.onPullOffsetChanged(headerBottom);
        }
    }

    /**
     * 设置刷新HeaderView
     */
    public void setHeaderView(RefreshHeader headerView) {
        if (headerView == null) {
            return;
        }
        View view = headerView.getHeaderView();
        // If getHeaderView returns null, the header is ignored and the current one stays.
        if (view != null && headerContainer != null) {
            this.headerView = headerView;
            headerContainer.removeAllViews();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, headerHeight);
            // Pinned to the container's bottom, so the header appears as soon as the container's
            // bottom edge crosses this layout's top. The rest of the taller container stays above
            // the top edge.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            headerContainer.addView(view, lp);
        }
    }

    /**
     * Receives a color value; the constructor passes the result of
     * getResources().getColor(R.color.globalBg).
     */
    public void setHeaderViewBackgroundColor(int colorId) {
        headerContainer.setBackgroundColor(colorId);
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }
        if (target == null) {
            ensureTarget();
        }
        if (target == null) {
            return;
        }
        // The content's top is the header's bottom edge: at rest, currentTop -300 plus height 300
        // gives 0; at the refresh position, -200 plus 300 gives 100.
        int childTop = (!offsetByHeader ? 0 : currentTop + headerContainer.getHeight());

        final View child = target;
        final int childLeft = getPaddingLeft();
        final int childTop2 = childTop + getPaddingTop() - targetOffsetTop;
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();

        child.layout(childLeft, childTop2, childLeft + childWidth, childTop2 + childHeight);

        int headerWidth = headerContainer.getMeasuredWidth();
        int headerHeight = headerContainer.getMeasuredHeight();
        // The header is centred horizontally at currentTop, so a layout pass keeps whatever offset
        // a drag or animation applied.
        headerContainer.layout(width / 2 - headerWidth / 2, currentTop, width / 2 + headerWidth / 2, currentTop + headerHeight);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (target == null) {
			ensureTarget();
		}
		if (target == null) {
			return;
		}
        target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));

        // The container is measured as wide as the spec size and three header heights tall,
        // whatever the header view requests.
        headerContainer.measure(
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(headerHeight * 3, MeasureSpec.EXACTLY));

        // First measure only: puts the container fully above the top edge. For example, a measured
        // height of 300 gives currentTop and originalOffsetTop of -300.
        if (!initialized) {
			initialized = true;
            currentTop = originalOffsetTop = -headerContainer.getMeasuredHeight();
			notifyPullOffset();
        }
	}

    public void setOnPullRefreshListener(PullRefreshListener pullRefreshListener) {
        this.pullRefreshListener = pullRefreshListener;
    }

	/**
	 * @param refreshing
	 *            Notify the widget that refresh state has changed. Do not call
	 *            this when refresh is triggered by a swipe gesture.
	 */
    public void setRefreshing(boolean refreshing) {
        // Only a switch from not refreshing to refreshing animates here. Every other call goes to
        // setRefreshingState without notification, so calling with true while already refreshing
        // does nothing.
        if (refreshing && this.refreshing != refreshing) {
            // show the header and slide it down
            this.refreshing = refreshing;
            int endTarget = 0;
            // Refresh position: with a 300px container, -300 + 100 = -200, which leaves the 100px
            // header view fully visible.
            endTarget = (int) (totalDragDistance + originalOffsetTop);
            shouldNotify = true;
            final int offset = endTarget - currentTop;
            headerContainer.setVisibility(VISIBLE);
            // The header is told refreshing began (false) now, and is told again with true when
            // the animation ends.
            headerView.onRefreshingChanged(false);
            refreshAnimation = new Animation() {
                int totalOffset = offset;
                int downOffset = 0;

                // Moves 40% of the remaining offset per frame and ignores interpolatedTime: 100px
                // goes 40, then 24, then 14, and so on. Truncation to int stops the steps once 2px
                // or fewer remain, so how close it gets depends on how many frames fit in 1000ms.
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    downOffset = (int) (totalOffset * 0.4);
                    totalOffset -= downOffset;
                    offsetHeaderBy(downOffset, true);
                };
            };
            refreshAnimation.setDuration(1000);

            if (animationListener != null) {
                headerContainer.setAnimationListener(animationListener);
            }
            headerContainer.clearAnimation();
            headerContainer.startAnimation(refreshAnimation);
        } else {
            setRefreshingState(refreshing, false /* notify */);
        }
    }

    /**
     * Ends a refresh: clears refreshing at once, calls onRefreshComplete, then after 500ms slides
     * the header back. The shared listener then hides it and calls onHeaderHidden. Does nothing
     * when not refreshing.
     */
    public void finishRefreshing() {
        if (refreshing) {
            ensureTarget();
            refreshing = false;
            headerView.onRefreshComplete();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateToStart(currentTop, animationListener);
                }
            }, 500);
        }
    }

	private void setAnimationProgress(float progress) {
	}

	/**
	 * notify decides whether the animation end calls onRefresh. Switching on animates to the
	 * refresh position. Switching off calls onPullReleased and, after 500ms, runs the reset
	 * animation. Passing the current state does nothing.
	 */
	private void setRefreshingState(boolean refreshing, final boolean notify) {
		if (this.refreshing != refreshing) {
			shouldNotify = notify;
			ensureTarget();
			this.refreshing = refreshing;
            if (this.refreshing) {
                animateToRefreshPosition(currentTop, animationListener);
            } else {
                headerView.onPullReleased();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateToStart(currentTop, animationListener);
                    }
                }, 500);
			}
		}
	}

	/**
	 * @return Whether the SwipeRefreshWidget is actively showing refresh
	 *         progress.
	 */
	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Picks the first child that is not the header container, and only once. It compares by
	 * identity rather than by index because bringToFront reorders the children.
	 */
	private void ensureTarget() {
		if (target != null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!child.equals(headerContainer)) {
				target = child;
				break;
			}
		}
	}

	/**
	 * 返回 true 表示子 View 已在顶部，不能再向上滚动
	 */
	public boolean canChildScrollUp() {
		boolean result = true;
		// Below API 14, a list counts as at its top when it is empty or its first item's top is at
		// or below the top padding. Any other view counts as at its top unless it is scrolled.
		if (Build.VERSION.SDK_INT < 14) {
			if (target instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) target;
				result = absListView.getChildCount() <= 0
						|| (absListView.getFirstVisiblePosition() <= 0
								&& absListView.getChildAt(0).getTop() >= absListView.getPaddingTop());
			} else if (target.getScrollY() > 0) {
				result = false;
			}
		} else {
			// API level 14 has the View.canScrollVertically
			result = !ViewCompat.canScrollVertically(target, -1);
		}
		return result;
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        if (refreshing) {
            // swallow touches while refreshing
            return true;
        }

        int action = MotionEventCompat.getActionMasked(ev);
        // A new gesture clears disallowIntercept, so it lasts for one gesture at most.
        if (disallowIntercept && action == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }
        // A pull can start only when the child is at its top; otherwise the child scrolls
        // normally.
        if (!isEnabled() || disallowIntercept || refreshing || !canChildScrollUp()) {
            return false;
        }

        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            // Each new gesture snaps the header back to its rest position before tracking starts.
            offsetHeaderBy(originalOffsetTop - headerContainer.getTop(), true);
            activePointerId = MotionEventCompat.getPointerId(ev, 0);
            isBeingDragged = false;
            final float initialDownY = getPointerY(ev, activePointerId);
            final float initialDownX = getPointerX(ev, activePointerId);
            // If the first pointer's index cannot be found, the gesture is left to the child.
            if (initialDownY == -1) {
                return false;
            }
            this.initialDownY = initialDownY;
            this.initialDownX = initialDownX;
            break;
        }

        case MotionEvent.ACTION_MOVE:
            if (activePointerId == INVALID_POINTER_ID) {
                return false;
            }
            final float y = getPointerY(ev, activePointerId);
            final float x = getPointerX(ev, activePointerId);
            if (y == -1) {
                return false;
            }

            final float yDiff = y - initialDownY;
            final float xDiff = x - initialDownX;
            // A drag starts only for mostly vertical, downward movement beyond the touch slop.
            // Upward or sideways moves do not start one.
            if (Math.abs(yDiff) > Math.abs(xDiff) && (yDiff > touchSlop) && !isBeingDragged) {
                isBeingDragged = true;
            }
            break;

        case MotionEventCompat.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isBeingDragged = false;
            activePointerId = INVALID_POINTER_ID;
            break;
        }

        // Once true, the rest of the gesture goes to onTouchEvent.
        return isBeingDragged;
    }

    /**
     * Returns -1 when the pointer id is not in this event, and callers read -1 as not found.
     */
    private float getPointerY(MotionEvent event, int pointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(event, pointerIndex);
    }

    private float getPointerX(MotionEvent event, int pointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getX(event, pointerIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        if (disallowIntercept && action == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }

        if (refreshing) {
            // swallow touches while refreshing
            return true;
        }

        // Same gate as interception: a disabled layout, or a child that is not at its top, gets no
        // pull handling.
        if (!isEnabled() || disallowIntercept || !canChildScrollUp()) {
            return false;
        }
        return handleTouchAction(ev, action);
    }

    /**
     * Drives the pull from onTouchEvent. Returns true to keep receiving the gesture, and false on
     * up or cancel or when the pointer is lost.
     */
    private boolean handleTouchAction(MotionEvent ev, int action) {
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            activePointerId = MotionEventCompat.getPointerId(ev, 0);
            isBeingDragged = false;
            break;

        case MotionEvent.ACTION_MOVE:
            final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
            if (pointerIndex < 0) {
                return false;
            }
            final float y = MotionEventCompat.getY(ev, pointerIndex);
            // The pull is measured from the down point recorded during interception and halved by
            // DRAG_RATE.
            final float overscrollTop = (y - initialDownY) * DRAG_RATE;
            if (isBeingDragged) {
                float originalDragPercent = overscrollTop / refreshTriggerDistance;
                // When the finger is above its start point, the move is not handled and the header
                // stays put.
                if (originalDragPercent < 0) {
                    return false;
                }
                // Take a trigger distance and totalDragDistance of 100px. Below the trigger the
                // header bottom follows the pull, so a 60px pull gives targetY -240 and a bottom
                // at 60. Past it, extra pull is damped: a 150px pull gives tension 0.5,
                // tensionPercent (0.125 - 0.015625) * 2 ≈ 0.219, extraMove 143.75 and a bottom at
                // 143. tensionSlingshotPercent caps at 2, so a drag never puts the bottom past
                // 200px, twice totalDragDistance.
                float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
                float extraOS = Math.abs(overscrollTop) - refreshTriggerDistance;
                float slingshotDist = totalDragDistance;
                float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
                float tensionPercent = (float) (tensionSlingshotPercent / 4 - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
                float extraMove = slingshotDist * dragPercent + slingshotDist * tensionPercent * 2;
                int targetY = originalOffsetTop + (int) (extraMove);

                if (headerContainer.getVisibility() != View.VISIBLE) {
                    headerContainer.setVisibility(View.VISIBLE);
                }

                ViewCompat.setScaleX(headerContainer, 1f);
                ViewCompat.setScaleY(headerContainer, 1f);

                // The listener is told which side of the threshold the pull is on at every move,
                // not only when the side changes.
                if (overscrollTop < refreshTriggerDistance) {
                    if (pullRefreshListener != null) {
                    	pullRefreshListener.onPullThresholdChanged(false);
                    }

                    // headerBottom is the position before this move's offset is applied.
                    int headerBottom = currentTop + headerContainer.getHeight();
                    headerView.onPull(headerBottom, overscrollTop / refreshTriggerDistance);

                } else {
                    if (pullRefreshListener != null) {
                    	pullRefreshListener.onPullThresholdChanged(true);
                    }
                    headerView.onPullOverThreshold();

                }
                // Moves by the difference, because offsetHeaderBy works in deltas from the current
                // top.
                offsetHeaderBy(targetY - currentTop, true);
            }
            break;
        // The newest pointer takes over, still measured against the original initialDownY.
        case MotionEventCompat.ACTION_POINTER_DOWN: {
            final int index = MotionEventCompat.getActionIndex(ev);
            activePointerId = MotionEventCompat.getPointerId(ev, index);
            break;
        }

        case MotionEventCompat.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (activePointerId == INVALID_POINTER_ID) {
                return false;
            }

            final int pointerIndex2 = MotionEventCompat.findPointerIndex(ev, activePointerId);
            final float y2 = MotionEventCompat.getY(ev, pointerIndex2);
            final float overScrollTop = (y2 - initialDownY) * DRAG_RATE;
            isBeingDragged = false;
            // Only a pull strictly beyond refreshTriggerDistance starts a refresh with
            // notification. Anything shorter slides the header back.
            if (overScrollTop > refreshTriggerDistance) {
                setRefreshingState(true, true /* notify */);
            } else { // cancel refresh
                refreshing = false;
                // A no-op listener replaces the shared one, so a cancelled pull neither hides the
                // container nor calls onHeaderHidden. The delayed resetLayout still moves the
                // container above the top edge.
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
                animateToStart(currentTop, listener);
            }
            activePointerId = -1;
            // Returning false ends this gesture for the layout.
            return false;
        }

        return true;
    }

    /**
     * Animates from the given top to the refresh position. The listener is registered on the
     * container, whose onAnimationEnd passes the event on to it.
     */
    private void animateToRefreshPosition(int from, Animation.AnimationListener listener) {
        startOffset = from;
        moveToRefreshAnimation.reset();
        moveToRefreshAnimation.setDuration(ANIMATE_DURATION_MS);
        moveToRefreshAnimation.setInterpolator(decelerateInterpolator);
        if (listener != null) {
            headerContainer.setAnimationListener(listener);
        }
        headerContainer.clearAnimation();
        headerContainer.startAnimation(moveToRefreshAnimation);
    }

    /**
     * Animates from the given top back to originalOffsetTop, then after RESET_DELAY_MS forces both
     * children back to their rest layout.
     */
    private void animateToStart(int from, Animation.AnimationListener listener) {
        startOffset = from;
        resetToStartAnimation.reset();
        resetToStartAnimation.setDuration(ANIMATE_DURATION_MS);
        resetToStartAnimation.setInterpolator(decelerateInterpolator);
        if (listener != null) {
            headerContainer.setAnimationListener(listener);
        }
        headerContainer.clearAnimation();
        headerContainer.startAnimation(resetToStartAnimation);
        resetLayoutDelayed(RESET_DELAY_MS);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, normally the UI thread.
     */
    public void resetLayoutDelayed(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetLayout();
            }
        }, delay);
    }

    /**
     * Puts the target back at the top padding and the header fully above the top edge. It sizes the
     * target from this layout's measured size, as onLayout does.
     */
    public void resetLayout() {
        // Uses target directly, so ensureTarget must already have found it.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        final View child = target;
        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingTop();
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();

        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

        int headerWidth = headerContainer.getMeasuredWidth();
        int headerHeight = headerContainer.getMeasuredHeight();
        // The local headerHeight is the container's measured height, so -headerHeight equals
        // originalOffsetTop after the first measure.
        headerContainer.layout(width / 2 - headerWidth / 2, -headerHeight, width / 2 + headerWidth / 2, 0);
    }

    private final Animation moveToRefreshAnimation = new Animation() {
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Equals totalDragDistance + originalOffsetTop because originalOffsetTop is negative:
            // 100 - 300 = -200, the same refresh position setRefreshing uses.
            int endTarget = (int) (totalDragDistance - Math.abs(originalOffsetTop));
            // Moves linearly from startOffset to endTarget by the decelerated time. The offset is
            // taken against the container's live top, so each frame lands on an absolute position.
            int targetTop = (startOffset + (int) ((endTarget - startOffset) * interpolatedTime));
            int offset = targetTop - headerContainer.getTop();
            offsetHeaderBy(offset, false);
        }

		@Override
		public void setAnimationListener(AnimationListener animationListener) {
			super.setAnimationListener(animationListener);
		}
    };

    private final Animation resetToStartAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            setAnimationOffset(interpolatedTime);
        }
    };

    private void setAnimationOffset(float interpolatedTime) {
        // Same scheme, heading for originalOffsetTop: starting from -200, time 0.5 gives -200 +
        // (-300 + 200) * 0.5 = -250 before the current top is subtracted.
        int offset = startOffset + (int) ((originalOffsetTop - startOffset) * interpolatedTime) - headerContainer.getTop();
        offsetHeaderBy(offset, false);
    }

    /**
     * Central move: shifts the container without a layout pass, re-reads currentTop and reports
     * the new header bottom. bringToFront keeps the header drawn over the content. The init flag
     * only causes an explicit invalidate below API 11.
     */
    private void offsetHeaderBy(int delta, boolean init) {
        headerContainer.bringToFront();
        headerContainer.offsetTopAndBottom(delta);
        currentTop = headerContainer.getTop();
        if (init && Build.VERSION.SDK_INT < 11) {
            invalidate();
        }
        notifyPullOffset();
    }

    private void setHeaderTop(int top, final boolean init) {
        headerContainer.bringToFront();
        currentTop = top;

        invalidate();
        notifyPullOffset();

    }

    /**
     * If the lifted pointer was the tracked one, the other of the first two pointers takes over:
     * index 1 when index 0 lifts, otherwise index 0.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new active pointer.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * onPullOffsetChanged gets the header bottom, in pixels from this layout's top, after each
     * header move. onPullThresholdChanged fires on each drag move. onRefresh fires when the
     * refresh animation ends with notification on.
     */
    public interface PullRefreshListener {
        void onRefresh();
        void onPullOffsetChanged(int offset);
        void onPullThresholdChanged(boolean isInThreshold);
    }

    /**
     * Passes the view's own animation start and end events on to one replaceable listener, so
     * listeners are set on the container rather than on each Animation. Animation repeats are not
     * passed on.
     */
    private class HeaderContainer extends RelativeLayout {
        private Animation.AnimationListener animationListener;

        public HeaderContainer(Context context) {
            super(context);
        }

        public void setAnimationListener(Animation.AnimationListener listener) {
            animationListener = listener;
        }

        @Override
        public void onAnimationStart() {
            super.onAnimationStart();
            if (animationListener != null) {
                animationListener.onAnimationStart(getAnimation());
            }
        }

        @Override
        public void onAnimationEnd() {
            super.onAnimationEnd();
            if (animationListener != null) {
                animationListener.onAnimationEnd(getAnimation());
            }
        }

    }
    
    /**
     * Call order: a drag sends onPull or onPullOverThreshold at each move. Reaching the refresh
     * position sends onRefreshingChanged(true), preceded by onRefreshingChanged(false) when
     * setRefreshing(true) started it. finishRefreshing sends onRefreshComplete and
     * setRefreshing(false) sends onPullReleased, each followed by onHeaderHidden when the slide
     * back ends.
     */
    public interface RefreshHeader {
        /**
         * 下拉偏移量改变时的回调
         * 
         * @param headerBottom
         *            刷新头部指示器底部距离本布局顶部的距离
         * @param pullFraction
         *            下拉所占刷新临界距离比例
         */
        void onPull(int headerBottom, float pullFraction);

        /**
         * 下拉超过刷新临界值时的回调
         */
        void onPullOverThreshold();

        /**
         * 刷新状态改变时的回调
         */
        void onRefreshingChanged(boolean isFirst);

        /**
         * 刷新完毕后的回调
         */
        void onRefreshComplete();

        /**
         * header被隐藏时的回调
         */
        void onHeaderHidden();

        /**
         * 通过 setRefreshing(false) 结束刷新时的回调
         */
        void onPullReleased();

        /**
         * 返回刷新headerView
         */
        View getHeaderView();
    }

}
