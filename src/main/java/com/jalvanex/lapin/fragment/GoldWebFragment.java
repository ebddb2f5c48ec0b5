/*
 * Shows the coin-task web page in a WebView, built from a base address in the cloud config plus
 * user credentials and platform, version and channel parameters. Navigations whose URL contains
 * one of three check-in markers are opened as native check-in pages instead, either inside this
 * app through the scheme handler or in another app with a web fallback. A successful shared
 * CoinTaskResult event reloads the page, and each resume sets the host activity's title.
 */
package com.jalvanex.lapin.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.JalvanexCoinActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.base.BaseWebView;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.TestModeManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoldWebFragment extends BaseFragment {
    @BindView(R.id.mWebView)
    BaseWebView mWebView;

    /**
     * The host must be a JalvanexCoinActivity; the cast fails otherwise.
     */
    private JalvanexCoinActivity activity;
    private View rootView;
    private Unbinder unbinder;

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view gets no layout parameters from the container.
        rootView = inflater.inflate(R.layout.fragment_jalvanex_coin_wv, null) ;
        unbinder = ButterKnife.bind(this, rootView);

        activity = (JalvanexCoinActivity) getActivity();
        initWebView();
        return rootView;
    }

    @Override
    public String getTitle() {
        return "金币任务";
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        CloudConfigManager configManager = CloudConfigManager.getInstance();
        String baseURL = configManager.getApi().getGoldTaskWeb();
        // The hash parameter carries the user's encrypted credentials so the page can identify the
        // signed-in user.
        String url = new Api(baseURL)
                .addParam("hash", UserManager.getInstance().getEncryptedCredentials(activity))
                .addParam("from", "lapin")
                .addAppVerInt()
                .addPlatform()
                .addChannel()
                .toString();
        mWebView.loadUrl(url);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean intercepted = false;
                // Markers are checked in order and the first match wins; a matched URL returns
                // true so the WebView does not load it, and any other URL is left to the default
                // handling.
                if (url.contains("lapinqiandao")) {
                    // 打开本应用的签到页
                    SchemeActivity.handleScheme(activity, "lapin://shop.example/?appinsidepage=qiandao", true);
                    intercepted = true;
                } else if (url.contains("ithomeqiandao")) {
                    // 打开对应应用的签到页
                    CommonUtils.openSchemeOrApp(activity, "com.jalvanex.ithome", "ithome://news.example/?action=qiandao", "http://m.vendor.example/");
                    intercepted = true;
                } else if (url.contains("qiyuqiandao")) {
                    // 打开对应应用的签到页
                    CommonUtils.openSchemeOrApp(activity, "com.jalvanex.qiyubrowser", "qiyuopen://browser.vendor.example/?action=qiandao", "http://browser.vendor.example/wap/");
                    intercepted = true;
                }
                return intercepted || super.shouldOverrideUrlLoading(webView, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript, DOM storage and database storage are turned on for the page's scripts.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Remote debugging of the page is enabled only on API 19 and later and only when test-mode
        // debugging is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && TestModeManager.isDebugEnabled()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCheckInResult(LapinEventHandler.CoinTaskResult coinTaskResult) {
        // The page is reloaded only for a task that was both shared and successful, and not after
        // the view has been unbound.
        if (coinTaskResult.getShared() && coinTaskResult.getSuccess() && mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void scrollToTopAndRefresh() {

    }

    @Override
    public boolean onBackPressed() {
        // Back presses are never consumed here, so the WebView's own history is not walked.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title is restored when this page comes back to the front.
        activity.setTitle(getTitle());
    }

    @Override
    public void onDestroyView() {
        // After this the WebView field is null, which the event handler's null check relies on.
        unbinder.unbind();
        super.onDestroyView();
    }
}
