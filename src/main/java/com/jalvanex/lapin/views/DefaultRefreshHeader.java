/*
 * Builds its header row in code: a hidden 20 dp spinner with an 8 dp gap, and a grey 13 sp label.
 * Afterwards it changes only the label and the spinner's visibility as the layout reports pull,
 * threshold, refresh and completion. getHeaderView always returns this one root, and a view can
 * have only one parent.
 */
package com.jalvanex.lapin.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header of SuperSwipeRefreshLayout: a hint text that follows the pull, and a
 * spinner while refreshing.
 */
public class DefaultRefreshHeader implements SuperSwipeRefreshLayout.RefreshHeader {

    private final LinearLayout root;
    private final ProgressBar progressBar;
    private final TextView textView;

    public DefaultRefreshHeader(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        int size = (int) (20 * density);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = (int) (8 * density);
        root.addView(progressBar, progressParams);
        textView = new TextView(context);
        textView.setTextSize(13);
        textView.setTextColor(Color.GRAY);
        textView.setText("下拉刷新");
        root.addView(textView);
    }

    @Override
    public void onPull(int headerBottom, float pullFraction) {
        // Only pulls below the threshold reset the label. Past it, the text set by
        // onPullOverThreshold stays until the fraction drops under 1 again.
        if (pullFraction < 1) {
            textView.setText("下拉刷新");
        }
    }

    @Override
    public void onPullOverThreshold() {
        textView.setText("松开刷新");
    }

    @Override
    public void onRefreshingChanged(boolean isFirst) {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("正在刷新");
    }

    @Override
    public void onRefreshComplete() {
        progressBar.setVisibility(View.GONE);
        // This text stays until onHeaderHidden restores the pull hint for the next pull.
        textView.setText("刷新完成");
    }

    @Override
    public void onHeaderHidden() {
        progressBar.setVisibility(View.GONE);
        textView.setText("下拉刷新");
    }

    @Override
    public void onPullReleased() {
        // Releasing hides the spinner but keeps the label, so whichever hint was showing stays
        // until the next callback.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public View getHeaderView() {
        return root;
    }
}
