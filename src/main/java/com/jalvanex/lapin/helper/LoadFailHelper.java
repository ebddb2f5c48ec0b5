/*
 * Builds load-failure placeholders: each public show method inflates one fixed error layout
 * through inflateFailView, then addCenteredView adds it to the caller's RelativeLayout, centred at
 * its natural size.
 */
package com.jalvanex.lapin.helper;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvanex.lapin.R;

/**
 * 加载失败界面的一些快捷组装方法
 */
public class LoadFailHelper {

    /* 用于重新加载 */
    public interface LoadFailRetryListener {
        /**
         * Called from the click handler that inflateFailView attaches to the caller's retry
         * button.
         */
        void onRetry();
    }

    /* 没有评论 */
    public static void showNoCommentError(Activity ctx, RelativeLayout rootView) {
        // Passes no button or listener, so no retry control is made visible.
        View v = inflateFailView(ctx, rootView, null, null, R.layout.load_fail_no_comment);
        addCenteredView(rootView, v);
    }

    /* 内容不存在（404） */
    public static void show404Error(Activity ctx, RelativeLayout rootView, View reloadBtn, LoadFailRetryListener retryListener) {
        View v = inflateFailView(ctx, rootView, reloadBtn, retryListener, R.layout.load_fail_404);
        addCenteredView(rootView, v);
    }

    /* 网络异常 */
    public static void showNetError(Activity ctx, RelativeLayout rootView, View retryButton, LoadFailRetryListener retryListener) {
        View v = inflateFailView(ctx, rootView, retryButton, retryListener, R.layout.load_fail_net_error);
        addCenteredView(rootView, v);
    }

    /* 服务器数据异常 */
    public static void showServerError(Activity ctx, RelativeLayout rootView, View retryButton, LoadFailRetryListener retryListener) {
        View v = inflateFailView(ctx, rootView, retryButton, retryListener, R.layout.load_fail_server_error);
        addCenteredView(rootView, v);
    }

    /**
     * The layout is inflated without a parent, so addCenteredView supplies its layout params. The
     * retry button belongs to the caller, not to the inflated layout. It is made visible and wired
     * only when both it and the listener are non-null; otherwise its visibility and click handler
     * are left as they were.
     */
    private static View inflateFailView(Activity ctx, RelativeLayout rootView, View reloadBtn, final LoadFailRetryListener retryListener, @LayoutRes int layoutRes) {
        View failedView = View.inflate(ctx, layoutRes, null);
        if (reloadBtn != null && retryListener != null) {
            reloadBtn.setVisibility(View.VISIBLE);
            reloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryListener.onRetry();
                }
            });
        }
        return failedView;
    }

    private static void addCenteredView(RelativeLayout rootView, View contentView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(contentView, params);
    }
}
