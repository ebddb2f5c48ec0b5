/*
 * An in-app WebView screen configured by a WebBrowserParams from the intent; the intent's data URI
 * is used when the params carry no url. initData configures the WebView and wires BaseWebView
 * callbacks that update the share fields and menu states. It then loads the page, or shows a toast
 * and closes when there is no url. The WebViewClient routes non-web links, and shopping links seen
 * from non-shopping pages, through SchemeActivity.handleScheme. Both it and onPageStarted check
 * each URL for an account result. The options menu is rebuilt from the params and the
 * page-reported menu states. Back steps through the WebView's history first.
 */
package com.jalvanex.lapin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseWebView;
import com.jalvanex.lapin.entity.LapinActivity;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.ToastUtils;
import com.jalvanex.lapin.utils.UrlUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 应用内浏览器：标题、进度、分享、用浏览器打开。参数以 WebBrowserParams 放在 "msg" 中。
 * An account page that ends on a URL carrying "applogin" (OAuth) or "regsuccess" with
 * "username"/"password" (register, forgotten password) closes this screen with RESULT_OK and
 * those values ("applogin"; "regsuccess", "reginfo").
 */
public class WebBrowserActivity extends BaseActivity {

    /**
     * Menu item ids; the switch in onOptionsItemSelected matches on these values.
     */
    private static final int MENU_SHARE = 1, MENU_REFRESH = 2, MENU_COPY = 3, MENU_BROWSER = 4;

    AppBarLayout top_bar;
    Toolbar toolbar;
    View v_statusBar_placeholder;
    RelativeLayout rl_main_content;
    BaseWebView browser;
    View progress;
    View view_js_sdk_loading_dialog;

    /**
     * Assigned in initData and never null afterwards, since a missing or wrong-typed extra is
     * replaced by defaults. The menu and WebView callbacks read it.
     */
    private WebBrowserParams params;
    /**
     * Seeded from the item or activity fields in initData, then overwritten whenever the page
     * sends a share config.
     */
    private String shareTitle, shareDesc, shareLink, shareImage;
    /**
     * Menu visibility reported by the page. A name with no entry counts as shown.
     */
    private final HashMap<String, Boolean> menuStates = new HashMap<>();

    public static void start(Activity activity, String url) {
        start(activity, new WebBrowserParams().setUrl(url));
    }

    public static void start(Activity activity, WebBrowserParams params) {
        activity.startActivity(createIntent(activity, params));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Only a caller that starts the screen this way receives the account result set by
     * returnAccountResult.
     */
    public static void start(Activity activity, WebBrowserParams params, int requestCode) {
        activity.startActivityForResult(createIntent(activity, params), requestCode);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    public static void open(Activity activity, String url) {
        start(activity, url);
    }

    public static void open(Activity activity, WebBrowserParams params) {
        start(activity, params);
    }

    public static void openWithParams(Activity activity, WebBrowserParams params) {
        start(activity, params);
    }

    private static Intent createIntent(Activity activity, WebBrowserParams params) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        Bundle bundle = new Bundle();
        // The key "msg" must match the getSerializableExtra call in initData.
        bundle.putSerializable("msg", params);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_browser;
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        top_bar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Serializable msg = getIntent().getSerializableExtra("msg");
        // Defaults: showShare and showMenu true, every other flag false and every text null.
        params = msg instanceof WebBrowserParams ? (WebBrowserParams) msg : new WebBrowserParams();
        // Lets the screen open a plain VIEW intent whose link is in the data rather than in the
        // params.
        if (TextUtils.isEmpty(params.url) && getIntent().getData() != null) {
            params.url = getIntent().getData().toString();
        }

        setupToolbar(toolbar);
        // The title stays blank until the page reports one in onReceivedTitle.
        setActionBarTitle("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(this);
        }
        // The top bar is hidden only in full screen with neither title flag set; full screen alone
        // keeps it.
        if (params.fullScreen && !params.showTitleBar && !params.showTitle) {
            top_bar.setVisibility(View.GONE);
        }

        // An item's share data wins over the activity fields. With neither, nothing is preset and
        // sharing falls back to the page title and URL.
        if (params.lapinItem != null) {
            LapinItem item = params.lapinItem;
            setShareInfo(item.getProductName(), item.getProDetail(), item.getShareurl(), item.getPicture_square());
        } else if (params.activityTitle != null) {
            setShareInfo(params.activityTitle, params.activityDesc, params.url, params.activityBanner);
        }

        WebSettings settings = browser.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // clearCache both disables caching and wipes the existing cache and all cookies before the
        // first load.
        settings.setCacheMode(params.clearCache ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        if (params.clearCache) {
            browser.clearCache(true);
            CookieManager.getInstance().removeAllCookie();
        }
        // URL checking is turned off for pages marked ownSiteLink.
        browser.setCheckUrl(!params.ownSiteLink);
        browser.setLoadingDialogView(view_js_sdk_loading_dialog);
        browser.setOnSetShareConfigCallback(new BaseWebView.ShareConfigCallback() {
            @Override
            public boolean onShareConfig(String title, String description, String webLink, String imgUrl) {
                // The page's share config replaces all four fields at once, nulls included. The
                // share menu then compares shareLink with the item's link.
                setShareInfo(title, description, webLink, imgUrl);
                return true;
            }
        });
        browser.setOnChangeUICallback(new BaseWebView.OnMenuChangedCallback() {
            @Override
            public void onMenuChanged(HashMap<String, Boolean> menuStateMap) {
                // Reported states are merged, so names the page leaves out keep their earlier
                // values. Invalidating the menu makes onCreateOptionsMenu run again.
                menuStates.putAll(menuStateMap);
                supportInvalidateOptionsMenu();
            }
        });
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An account result closes the screen before the URL is loaded or routed anywhere.
                if (returnAccountResult(url)) {
                    return true;
                }
                Uri uri = Uri.parse(url);
                if (UrlUtils.isHttpUri(uri)) {
                    // 购物链接交给 SchemeActivity，其余在当前页面打开（本身是购物页时不再转交，以免循环）
                    if (!params.taobaoLink && !UrlUtils.isShoppingUrl(params.url) && UrlUtils.isShoppingUrl(url)) {
                        // A page opened with taobaoLink keeps all web links, shopping ones
                        // included. handleScheme always reports true for a web link, so the
                        // WebView never loads this one itself.
                        return SchemeActivity.handleScheme(WebBrowserActivity.this, url, true);
                    }
                    // Any other web link loads in this WebView.
                    return false;
                }
                // Non-web schemes: handleScheme first, then a plain VIEW intent. A missing app is
                // only logged. Returning true keeps the WebView from trying to load the scheme
                // itself.
                if (!SchemeActivity.handleScheme(WebBrowserActivity.this, url, true)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Also catches loads that do not pass shouldOverrideUrlLoading, such as the first
                // loadUrl. isFinishing in returnAccountResult stops a second result when both
                // callbacks see one URL.
                returnAccountResult(url);
            }
        });
        browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // progress may be a view that is not a ProgressBar; then only its visibility
                // changes, and it hides once loading reaches 100.
                if (progress instanceof ProgressBar) {
                    ((ProgressBar) progress).setProgress(newProgress);
                }
                progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored, so the last non-empty title stays.
                if (!TextUtils.isEmpty(title)) {
                    setActionBarTitle(title);
                }
            }
        });

        if (!TextUtils.isEmpty(params.url)) {
            browser.loadUrl(params.url);
        } else {
            // With no url from params or intent, the screen shows "链接无效" and closes without
            // loading.
            ToastUtils.showShortToastText(this, "链接无效");
            finish();
        }
    }

    private void setShareInfo(String title, String desc, String link, String image) {
        shareTitle = title;
        shareDesc = desc;
        shareLink = link;
        shareImage = image;
    }

    /**
     * Closes with the account page's result when the URL carries one.
     */
    private boolean returnAccountResult(String url) {
        // After finish, the other callback may pass the same URL again; isFinishing keeps it from
        // setting a second result.
        if (TextUtils.isEmpty(url) || isFinishing()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Only http(s) URLs on the same host as the opening url count, compared ignoring case. If
        // the opening url has no host, nothing matches.
        if (uri.isOpaque() || !UrlUtils.isHttpUri(uri) || uri.getHost() == null
                || !uri.getHost().equalsIgnoreCase(Uri.parse(params.url).getHost())) {
            return false;
        }
        String appLogin = uri.getQueryParameter("applogin");
        Intent data = new Intent();
        // applogin wins when a URL carries both it and regsuccess.
        if (!TextUtils.isEmpty(appLogin)) {
            data.putExtra("applogin", appLogin);
        } else if ("1".equals(uri.getQueryParameter("regsuccess")) || "true".equals(uri.getQueryParameter("regsuccess"))) {
            data.putExtra("regsuccess", true);
            // reginfo is {username, password}; a missing parameter leaves null in its slot.
            data.putExtra("reginfo", new String[]{uri.getQueryParameter("username"), uri.getQueryParameter("password")});
        } else {
            return false;
        }
        setResult(RESULT_OK, data);
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With showMenu off, only the default menu is created.
        if (!params.showMenu) {
            return super.onCreateOptionsMenu(menu);
        }
        // Share needs both the showShare option and the page not hiding "share". The other items
        // depend only on the page's states.
        if (params.showShare && isMenuShown("share")) {
            menu.add(0, MENU_SHARE, 0, "分享").setIcon(R.drawable.ic_share_white)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (isMenuShown("refresh")) {
            menu.add(0, MENU_REFRESH, 1, "刷新");
        }
        if (isMenuShown("copyUrl")) {
            menu.add(0, MENU_COPY, 2, "复制链接");
        }
        if (isMenuShown("openWithBrowser")) {
            menu.add(0, MENU_BROWSER, 3, "在浏览器中打开");
        }
        return true;
    }

    private boolean isMenuShown(String name) {
        Boolean shown = menuStates.get(name);
        // Only an explicit false hides an item; absent or true shows it.
        return shown == null || shown;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The WebView's current URL when it has one, else the opening url.
        String url = browser.getUrl() != null ? browser.getUrl() : params.url;
        switch (item.getItemId()) {
            case MENU_SHARE:
                // The whole item is shared only while the share link is still the item's own. Once
                // the page sets another link, a generic share is built with the page title and
                // current URL as fallbacks.
                if (params.lapinItem != null && shareLink != null && shareLink.equals(params.lapinItem.getShareurl())) {
                    ShareHelperActivity.start(this, new ShareEntity(null, params.lapinItem));
                } else {
                    String title = !TextUtils.isEmpty(shareTitle) ? shareTitle : browser.getTitle();
                    ShareHelperActivity.start(this, new ShareEntity(title, shareDesc,
                            !TextUtils.isEmpty(shareLink) ? shareLink : url, shareImage, false));
                }
                return true;
            case MENU_REFRESH:
                browser.reload();
                return true;
            case MENU_COPY:
                CommonUtils.copyToClipboard(this, url);
                ToastUtils.showShortToastText(this, "链接已复制");
                return true;
            case MENU_BROWSER:
                try {
                    // With no app for the link, a toast says no browser is available instead of
                    // crashing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtils.showShortToastText(this, "没有可用的浏览器");
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean interceptBackPress() {
        // Back steps through the WebView's history first and leaves the screen only when there is
        // none.
        if (browser != null && browser.canGoBack()) {
            browser.goBack();
            return true;
        }
        return super.interceptBackPress();
    }

    @Override
    protected void onDestroy() {
        if (browser != null) {
            // The WebView is destroyed before the activity's own teardown so it stops loading and
            // drops its callbacks.
            browser.destroy();
        }
        super.onDestroy();
    }

    /**
     * Options of one page. Serializable: travels in the intent under "msg".
     */
    public static class WebBrowserParams implements Serializable {
        /**
         * Package-private so the activity reads the options directly; the setters only fill them
         * and return this for chaining.
         */
        String url;
        boolean clearCache, showTitle, fullScreen, flag, showTitleBar, taobaoLink, ownSiteLink;
        /**
         * Share and menu are on unless a caller turns them off; every other flag starts off.
         */
        boolean showShare = true, showMenu = true;
        LapinItem lapinItem;
        String activityTitle, activityDesc, activityBanner;

        public WebBrowserParams setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebBrowserParams url(String url) {
            return setUrl(url);
        }

        public WebBrowserParams setClearCache(boolean clearCache) {
            this.clearCache = clearCache;
            return this;
        }

        public WebBrowserParams setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public WebBrowserParams setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        /**
         * Kept for the callers (community rule pages); nothing reads it.
         */
        public WebBrowserParams setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public WebBrowserParams setShowTitleBar(boolean showTitleBar) {
            this.showTitleBar = showTitleBar;
            return this;
        }

        public WebBrowserParams setLapinItem(LapinItem lapinItem) {
            this.lapinItem = lapinItem;
            return this;
        }

        public WebBrowserParams item(LapinItem item) {
            return setLapinItem(item);
        }

        public WebBrowserParams setShowShare(boolean showShare) {
            this.showShare = showShare;
            return this;
        }

        public WebBrowserParams showMenu(boolean showMenu) {
            this.showMenu = showMenu;
            return this;
        }

        /**
         * Keeps the activity's title, description and banner for sharing.
         */
        public WebBrowserParams setActivityItem(LapinActivity.ActivityItem item) {
            // A null item leaves any earlier activity fields unchanged.
            if (item != null) {
                activityTitle = item.getTitle();
                activityDesc = item.getDesc();
                activityBanner = item.getBanner();
            }
            return this;
        }

        public WebBrowserParams setTaobaoLink(boolean taobaoLink) {
            this.taobaoLink = taobaoLink;
            return this;
        }

        public WebBrowserParams taobaoLink(boolean taobaoLink) {
            return setTaobaoLink(taobaoLink);
        }

        public WebBrowserParams setOwnSiteLink(boolean ownSiteLink) {
            this.ownSiteLink = ownSiteLink;
            return this;
        }
    }

    /**
     * The same options under the name LapinFragment builds them with.
     */
    public static class Builder extends WebBrowserParams {
    }
}
