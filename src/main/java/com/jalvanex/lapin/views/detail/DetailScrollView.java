/*
 * Scroll container for a page whose single content child holds a web view followed by a comment
 * list. It passes touch-down and scroll changes to one ScrollChangeListener, and answers whether
 * the comment list is in view. That answer combines a flag the owner sets once the comments have
 * loaded with the current scroll position against the bottom of the first WebView found in the
 * content. When no WebView is present, reaching the scroll end stands in for it.
 */
package com.jalvanex.lapin.views.detail;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Scroll view of the product detail page: the detail web view on top, the comment list below
 * it. Reports scrolls to a ScrollChangeListener and tells whether the comments are in view,
 * that is, the comment list is loaded and the web view has scrolled out of sight.
 */
public class DetailScrollView extends NestedScrollView {

    private ScrollChangeListener scrollChangeListener;
    private boolean commentListLoaded;

    public DetailScrollView(Context context) {
        super(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    public void setCommentListLoaded(boolean commentListLoaded) {
        this.commentListLoaded = commentListLoaded;
    }

    /**
     * Content height minus the height available inside the padding, never below 0. For example, a
     * 3000 px child in a 1000 px view with no padding gives 2000.
     */
    public int getMaxScrollY() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    public boolean isScrolledToEnd() {
        return getScrollY() >= getMaxScrollY();
    }

    /**
     * Always false until setCommentListLoaded(true) has been called.
     */
    public boolean isShowingComments() {
        if (!commentListLoaded) {
            return false;
        }
        View body = getChildCount() > 0 ? findWebView(getChildAt(0)) : null;
        if (body == null) {
            return isScrolledToEnd();
        }
        // The comments count as shown once the scroll offset reaches the web view's bottom edge in
        // content coordinates, i.e. the web view has moved fully above the top of the viewport.
        return getScrollY() >= bottomInContent(body);
    }

    public void scrollToOffset(int offset) {
        smoothScrollTo(0, offset);
    }

    public void scrollToTop() {
        smoothScrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Reported on every finger-down, including taps, before the normal intercept logic runs;
        // the return value of super is left unchanged.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && scrollChangeListener != null) {
            scrollChangeListener.onScrollStarted();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            // t and oldt are the new and previous vertical offsets.
            scrollChangeListener.onScrolled(t, oldt);
        }
    }

    /**
     * Depth-first search in child order; the first WebView found wins.
     */
    private static View findWebView(View view) {
        if (view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Bottom of the view measured from the top of the scrolled content. */
    private int bottomInContent(View view) {
        int bottom = view.getBottom();
        View parent = (View) view.getParent();
        // Adds each ancestor's top offset until this scroll view is reached. For example, a web
        // view with bottom 1500 inside a container at top 200 gives 1700. The walk also stops at a
        // parent that is not a View, as happens when the view is not attached under this scroll
        // view.
        while (parent != null && parent != this) {
            bottom += parent.getTop();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return bottom;
    }

    public interface ScrollChangeListener {
        void onScrolled(int scrollY, int oldScrollY);

        void onScrollStarted();
    }
}
