// Stand-in for the Alibaba Baichuan trade SDK (not served): opening a Taobao page answers as when the Taobao app is absent.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
    static final int CODE_OPEN_FAILED = -1;
    static final String MSG_NO_APP = "Taobao app not available";

    public static int openByBizCode(Activity activity, AlibcDetailPage page, WebView webView, WebViewClient webViewClient,
                                    WebChromeClient webChromeClient, String bizCode, AlibcShowParams showParams,
                                    AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        return fail(callback);
    }

    public static int openByUrl(Activity activity, String identity, String url, WebView webView, WebViewClient webViewClient,
                                WebChromeClient webChromeClient, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> trackParams, AlibcTradeCallback callback) {
        return fail(callback);
    }

    /**
     * Both open calls end here, reporting failure and returning -1 with nothing opened; the real
     * SDK opens the page in Taobao or a web view.
     */
    private static int fail(AlibcTradeCallback callback) {
        if (callback != null) {
            callback.onFailure(CODE_OPEN_FAILED, MSG_NO_APP);
        }
        return CODE_OPEN_FAILED;
    }
}
