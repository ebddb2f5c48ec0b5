/*
 * Shows a loading or error placeholder view inside a container and hides it again. Each setter
 * stores its value and calls refresh. Once a container and either a layout or a view are known,
 * refresh empties the container, inflates the layout if no view is held, adds the view, makes the
 * container fully visible and records the time it was shown. showError gathers connectivity,
 * network type and local IP, then switches to the failure layout, where refresh fills the tip,
 * status-code, network and IP labels. hideWithAnimation uses the recorded show time to keep the
 * loading spinner up for at least 350 ms before fading the container out.
 */
package com.jalvanex.lapin.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.helper.ThemeManager;

public class PageStateHelper {
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 means no layout has been chosen. refresh needs either this or stateView before it does
     * anything.
     */
    private int layoutRes = -1;
    /**
     * Wall-clock time of the last refresh that displayed the view, read by hideWithAnimation.
     */
    private long shownTime;
    private AnimationDrawable animationDrawable;
    private View stateView;
    private ViewGroup container;

    private String ipAddress;
    private String netType;
    private boolean networkConnected;
    /**
     * 4 selects the "page not found" tip, and 1 shows the timeout text in place of a status code.
     */
    private int errorKind;
    /**
     * -1 means there is no status code, which hides that label.
     */
    private int responseCode;
    private String unusedText;
    private boolean hasError;
    /**
     * Set by showError and cleared by reset. While set, every refresh fills the error labels.
     */
    private boolean inErrorMode;

    private PageStateHelper(Context context) {
        this.context = context;
        // If this fails, inflater stays null and inflateErrorView returns null.
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
        }
    }

    public long getShownTime() {
        return shownTime;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public View getStateView() {
        return stateView;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public static PageStateHelper create(Context context) {
        return new PageStateHelper(context);
    }

    public PageStateHelper setContainer(View view) {
        // The view must be a ViewGroup; any other view throws ClassCastException here.
        container = (ViewGroup) view;
        refresh();
        return this;
    }

    public PageStateHelper setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        refresh();
        return this;
    }

    public PageStateHelper setStateView(View v) {
        this.stateView = v;
        refresh();
        return this;
    }

    private PageStateHelper refresh() {
        if (container != null && (layoutRes != -1 || stateView != null)) {
            container.removeAllViews();
            // An existing stateView is kept, so changing layoutRes later does not re-inflate. A
            // previously inflated layout stays unless setStateView, reset or showError clears it.
            if (stateView == null) {
                stateView = inflater.inflate(layoutRes, container, false);
            }
            // For the loading layout, tints the progress view's background with the theme's
            // primary color on every refresh.
            if (layoutRes == R.layout.loading_filter) {
                ProgressView pv = (ProgressView) stateView.findViewById(R.id.pv_loading);
                Drawable background = pv.getBackground();
                background.setColorFilter(ThemeManager.getInstance().getPrimaryColor(), PorterDuff.Mode.SRC_OVER);
            }
            if (stateView.getParent() != container) {
                container.addView(stateView);
            }
            container.setVisibility(View.VISIBLE);
            container.setAlpha(1f);
            shownTime = System.currentTimeMillis();
            // The labels are rebuilt on each refresh from the values saved by showError.
            if (inErrorMode) {
                animationDrawable = null;
                // When offline, only the reconnect hints are shown and the code and IP labels are
                // hidden, whatever errorKind is.
                if (!networkConnected) {
                    ((TextView) stateView.findViewById(R.id.tv_error_tips)).setText("加载失败，请检查网络连接");
                    ((TextView) stateView.findViewById(R.id.tv_error_net_type)).setText("联网后点击屏幕重试");
                    stateView.findViewById(R.id.tv_error_response_code).setVisibility(View.INVISIBLE);
                    stateView.findViewById(R.id.tv_error_ip).setVisibility(View.INVISIBLE);
                } else {
                    if (errorKind == 4)
                        ((TextView) stateView.findViewById(R.id.tv_error_tips)).setText("您访问的页面不存在，点击屏幕返回");
                    else
                        ((TextView) stateView.findViewById(R.id.tv_error_tips)).setText("加载失败，点击屏幕重试");
                    if (errorKind == 1) {
                        ((TextView) stateView.findViewById(R.id.tv_error_response_code)).setText("连接超时");
                    } else {
                        // A code of 404 shows as "状态码: 404". INVISIBLE keeps the label's space in
                        // the layout.
                        if (responseCode != -1) {
                            ((TextView) stateView.findViewById(R.id.tv_error_response_code)).setText("状态码: " + responseCode);
                        } else {
                            stateView.findViewById(R.id.tv_error_response_code).setVisibility(View.INVISIBLE);
                        }
                    }
                    if (!TextUtils.isEmpty(netType)) {
                        ((TextView) stateView.findViewById(R.id.tv_error_net_type)).setText("当前网络: " + netType);
                    } else {
                        stateView.findViewById(R.id.tv_error_net_type).setVisibility(View.INVISIBLE);
                    }
                    stateView.findViewById(R.id.tv_error_ip).setVisibility(View.VISIBLE);
                    ((TextView) stateView.findViewById(R.id.tv_error_ip)).setText("IP: " + ipAddress);
                }
            }
        }
        return this;
    }

    /**
     * Binds only to the current view, so it must run after a view exists. A view inflated later,
     * as by showError, does not get the listener.
     */
    public PageStateHelper setOnRetryClickListener(View.OnClickListener listener) {
        if (stateView != null) {
            stateView.setOnClickListener(listener);
        }
        return this;
    }

    public static void hideWithAnimation(final PageStateHelper s, boolean animationOn) {
        // The fade runs only for the loading layout. Otherwise the container is hidden at once.
        if (animationOn && s != null && s.getLayoutRes() == R.layout.loading_filter && s.getStateView() != null) {
            final ProgressView pv = (ProgressView) s.getStateView().findViewById(R.id.pv_loading);
            long elapsed = System.currentTimeMillis() - s.getShownTime();
            // If the view was shown 100 ms ago, the spinner stops after 250 ms and the fade lasts
            // 850 ms. If it was shown 500 ms ago, the spinner stops now and the fade lasts 600 ms.
            long mDelay = 350 - elapsed;
            if (mDelay < 0) {
                mDelay = 0;
            }
            if (mDelay > 0) {
                pv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pv.stop();
                    }
                }, mDelay);
            } else {
                pv.stop();
            }
            if (s.getContainer() != null) {
                ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0f);
                animator.setDuration(600 + mDelay);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        s.getContainer().setAlpha(value);
                        // The container is hidden only when the value reaches exactly 0, which is
                        // the final value of ofFloat(1, 0).
                        if (value == 0) {
                            s.getContainer().setVisibility(View.GONE);
                        }
                    }
                });
                animator.start();
            }
        } else {
            if (s != null && s.getContainer() != null) {
                s.getContainer().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drops the view and container references and leaves error mode, so the next setters start
     * from scratch. layoutRes is kept.
     */
    @Deprecated
    public PageStateHelper reset() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        inErrorMode = false;
        animationDrawable = null;
        stateView = null;
        container = null;
        return this;
    }

    public PageStateHelper showError(int errorKind, int responseCode) {
        inErrorMode = true;
        hasError = false;
        this.errorKind = errorKind;
        this.responseCode = responseCode;
        networkConnected = NetworkUtils.isNetworkConnected(context);
        netType = NetworkTypeUtils.getNetworkTypeName(context);
        ipAddress = NetworkUtils.getLocalIpAddress();
        // An already inflated failure view is reused. Any other view is dropped so that refresh
        // inflates the failure layout instead of reusing the loading view.
        if (layoutRes != R.layout.loading_failed) {
            stateView = null;
        }
        // setLayoutRes runs refresh, which displays the view only if a container has been set.
        return setLayoutRes(R.layout.loading_failed);
    }

    /**
     * Inflates a new failure view with parent's layout parameters but does not attach it, and
     * leaves the container and inErrorMode alone. errorKind is not updated, so the value from an
     * earlier showError (0 if none) picks the tip and timeout text.
     */
    public View inflateErrorView(ViewGroup parent, int responseCode) {
        if (inflater != null && parent != null) {
            this.responseCode = responseCode;
            networkConnected = NetworkUtils.isNetworkConnected(context);
            netType = NetworkTypeUtils.getNetworkTypeName(context);
            ipAddress = NetworkUtils.getLocalIpAddress();
            stateView = inflater.inflate(R.layout.loading_failed, parent, false);
            if (!networkConnected) {
                ((TextView)stateView.findViewById(R.id.tv_error_tips)).setText("加载失败，请检查网络连接");
                ((TextView)stateView.findViewById(R.id.tv_error_net_type)).setText("联网后点击屏幕重试");
                stateView.findViewById(R.id.tv_error_response_code).setVisibility(View.INVISIBLE);
                stateView.findViewById(R.id.tv_error_ip).setVisibility(View.INVISIBLE);
            } else {
                if (errorKind == 4)
                    ((TextView)stateView.findViewById(R.id.tv_error_tips)).setText("您访问的页面不存在，点击屏幕返回");
                else
                    ((TextView)stateView.findViewById(R.id.tv_error_tips)).setText("加载失败，点击屏幕重试");
                if (errorKind == 1) {
                    ((TextView)stateView.findViewById(R.id.tv_error_response_code)).setText( "连接超时");
                } else {
                    if (this.responseCode != -1) {
                        ((TextView)stateView.findViewById(R.id.tv_error_response_code)).setText( "状态码: " + this.responseCode);
                    } else {
                        stateView.findViewById(R.id.tv_error_response_code).setVisibility(View.INVISIBLE);
                    }
                }
                if (!TextUtils.isEmpty(netType)) {
                    ((TextView)stateView.findViewById(R.id.tv_error_net_type)).setText( "当前网络: " + netType);
                } else {
                    stateView.findViewById(R.id.tv_error_net_type).setVisibility(View.INVISIBLE);
                }
                stateView.findViewById(R.id.tv_error_ip).setVisibility(View.VISIBLE);
                ((TextView)stateView.findViewById(R.id.tv_error_ip)).setText( "IP: " + ipAddress);
            }
            return stateView;
        }
        return null;
    }

}
