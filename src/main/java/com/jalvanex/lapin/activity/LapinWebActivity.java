/*
 * Shows a web page in an in-app WebView under a themed toolbar. start passes a title and URL as
 * extras, initViews sets the title (the app name when it is empty) and pads the app bar, and
 * initWebView loads the URL and configures the WebView. Links that UrlUtils treats as shopping
 * URLs go to SchemeActivity instead of loading in place. On Lollipop and later, back finishes the
 * activity through supportFinishAfterTransition, and finish plays the reverse of the opening
 * animation.
 */
package com.jalvanex.lapin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseWebView;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.jalvanex.lapin.utils.UrlUtils;

/**
 * 显示H5界面
 */
public class LapinWebActivity extends BaseActivity {
    /**
     * Extra keys written by start and read back in initViews and initWebView.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mWebView)
    BaseWebView mWebView;

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, LapinWebActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);

        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lapin_web;
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();

        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    /***
     * 初始化Views
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        String title = getIntent().getStringExtra(TITLE);
        // A missing or empty title falls back to the app name.
        title = TextUtils.isEmpty(title) ? getString(R.string.app_name) : title;

        setupToolbar(toolbar);
        setActionBarTitle(title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The URL extra is passed to loadUrl as given.
        String url = getIntent().getStringExtra(URL);

        TestModeManager.logError("TAG", "url=" + url);

        mWebView.loadUrl(url);

        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        //设置不用系统浏览器打开,直接显示在当前Webview
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
        });

        WebSettings mWebSettings = mWebView.getSettings();
        // 允许WebView访问文件
        mWebSettings.setAllowFileAccess(true);

        // 以概览模式加载页面，缩放内容以适应屏幕宽度
        mWebSettings.setLoadWithOverviewMode(true);

        // 设置是否允许JavaScript
        mWebSettings.setJavaScriptEnabled(true);

        // App cache, database and DOM storage are enabled so pages can keep data in the browser's
        // storage.
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);

        // 在LOAD_DEFAULT模式下，如果本地有缓存数据且没有过期，则使用缓存数据，否则使用在线数据
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 默认为NORMAL
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 能识别的链接交给SchemeActivity处理，其余在当前WebView中打开
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the app has handled the URL and it should not
                // load it; false lets it load in place.
                boolean hasHandled = true;
                if (UrlUtils.isShoppingUrl(url)) {
                    SchemeActivity.handleScheme(LapinWebActivity.this, url, true);
                } else {
                    hasHandled = false;
                }
                return hasHandled;
            }
        });

        // Remote debugging of web contents needs KitKat or later and is turned on only in debug
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && TestModeManager.isDebugEnabled()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public boolean interceptBackPress() {
        boolean hasHandled = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
            hasHandled = true;
        } else {
            hasHandled = super.interceptBackPress();
        }
        return hasHandled;
    }

    @Override
    public void finish() {
        super.finish();

        // The exit animation reverses the one played by start.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }
}
