/*
 * A WebView that exposes a set of native capabilities to the page it hosts through the DSBridge
 * JsBridge object registered in init. Nearly every bridge method hops to the main thread, checks
 * that the current page URL may use the bridge, and then either acts on the UI or answers the
 * page's CompletionHandler with a JSON result built by buildResponse. The hosting screen plugs in
 * through the callbacks and the loading view set by the setters, which the bridge methods read
 * later. The URL gate in checkUrlAndReply is on by default and can be switched off with
 * setCheckUrl or by the test mode's debug flag. Long-running work such as HTTP requests, downloads
 * and album saving runs on ExecutorUtils and answers the page from that worker thread.
 */
package com.jalvanex.lapin.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.BaseActivity;
import com.jalvanex.lapin.activity.PictureActivity;
import com.jalvanex.lapin.activity.QrCameraActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.UserInfoBean;
import com.jalvanex.lapin.helper.NotificationHelper;
import com.jalvanex.lapin.helper.PermissionHelper;
import com.jalvanex.lapin.helper.ShareManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.DeviceUtils;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.HttpUtils;
import com.jalvanex.lapin.utils.JsonUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.jalvanex.lapin.utils.ToastUtils;
import com.jalvanex.lapin.utils.UpdateChecker;
import com.jalvanex.lapin.utils.UrlUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class BaseWebView extends DWebView {

    /**
     * When true and debug mode is off, each bridge call is allowed only if the currently loaded
     * page URL passes UrlUtils.isTrustedDomain; setting it false lets every page use the bridge.
     */
    private boolean checkUrl = true;
    /**
     * Receives the show/hide menu maps built by showMenus and hideMenus; when it is null those
     * calls do nothing.
     */
    private OnMenuChangedCallback menuChangedCallback;
    /**
     * Answers shareConfig; when it is null shareConfig reports failure to the page.
     */
    private ShareConfigCallback shareConfigCallback;
    /**
     * Shared between setLoadingDialogView and showLoading: a view supplied by the host is reused
     * as is, otherwise showLoading inflates one into the parent layout and keeps it here so later
     * calls only toggle its visibility.
     */
    private View loadingView;
    private OnScrollChangedListener scrollChangedListener;

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs once per instance from the two-argument constructor, so both constructors get the same
     * setup; the single-argument one delegates with null attributes.
     */
    @SuppressWarnings("deprecation")
    private void init() {
        WebSettings settings = getSettings();
        // Hides the on-screen zoom buttons; pinch zoom still depends on the other WebSettings left
        // at their defaults.
        settings.setDisplayZoomControls(false);
        // Registers the bridge with a null namespace, so the page calls its methods by their bare
        // names, such as config or share.
        addJavascriptObject(new JsBridge(), null);
        // This static WebView setting applies to every WebView in the process, not only this one,
        // and follows the test mode's debug flag.
        DWebView.setWebContentsDebuggingEnabled(TestModeManager.isDebugEnabled());
    }

    public void setCheckUrl(boolean checkUrl) {
        this.checkUrl = checkUrl;
    }

    public void setOnSetShareConfigCallback(ShareConfigCallback callback) {
        this.shareConfigCallback = callback;
    }

    public void setOnChangeUICallback(OnMenuChangedCallback callback) {
        this.menuChangedCallback = callback;
    }

    public void setLoadingDialogView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Gate used by the bridge methods that have no callback and by the two synchronous methods. It
     * returns the same answer as checkUrlAndReply but never replies to the page, because it passes
     * no callback.
     */
    private boolean isBridgeAllowed() {
        // The sync calls arrive on the page's bridge thread, but the WebView answers getUrl only
        // on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // From a non-main thread the check is wrapped in a FutureTask, posted to the main
            // looper and awaited with get(), so the calling bridge thread blocks until the main
            // thread has read the URL; an interruption or failure in that wait counts as not
            // allowed.
            FutureTask<Boolean> check = new FutureTask<>(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return checkUrlAndReply(null, null);
                }
            });
            new Handler(Looper.getMainLooper()).post(check);
            try {
                return check.get();
            } catch (Exception e) {
                return false;
            }
        }
        // On the main thread, which is where the posted Runnables of the asynchronous bridge
        // methods run, the check is done directly to avoid waiting on itself.
        return checkUrlAndReply(null, null);
    }

    /**
     * Returns whether the current page may use the bridge. The check is skipped, returning true,
     * in debug mode or when checkUrl is false. An empty URL returns false without touching the
     * callback, so the page gets no answer. An untrusted domain returns false and, when a callback
     * is given, completes it with a failure whose type matches returnValue: a JSON string for
     * String, a JSONObject for JSONObject. returnValue only selects that type; its content is
     * never read.
     */
    private <T> boolean checkUrlAndReply(CompletionHandler<T> callback, T returnValue) {
        boolean result = true;
        if (!TestModeManager.isDebugEnabled() && checkUrl) {
            if (TextUtils.isEmpty(getUrl())) {
                result = false;
            } else {
                result = UrlUtils.isTrustedDomain(Uri.parse(getUrl()));
                if (!result && callback != null) {
                    try {
                        // The String form goes through buildResponse, so the page sees the same
                        // shape as any other failed string call, with success false followed by
                        // message.
                        if (returnValue instanceof String) {
                            LinkedHashMap<String, Object> resultMap = new LinkedHashMap<>();
                            resultMap.put("message", "");
                            String json = buildResponse(false, resultMap);
                            callback.complete((T) json);
                        } else if (returnValue instanceof JSONObject) {
                            LinkedHashMap<String, Object> resultMap = new LinkedHashMap<>();
                            resultMap.put("success", false);
                            resultMap.put("message", "");
                            JSONObject json = JsonUtils.toJsonObject(resultMap);
                            callback.complete((T) json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Every string reply shares this layout: a success flag as the first key, then the extra
     * entries in insertion order thanks to LinkedHashMap. For example, success true with a map
     * holding data mapped to abc gives an object whose keys are success then data. A map entry
     * named success would replace the flag, because putAll overwrites it. A null or empty map
     * gives just the flag.
     */
    private String buildResponse(boolean success, LinkedHashMap<String, Object> map) {
        LinkedHashMap<String, Object> resultMap = new LinkedHashMap<>();
        resultMap.put("success", success);
        if (map != null && !map.isEmpty()) {
            resultMap.putAll(map);
        }
        String result = JsonUtils.toJsonString(resultMap);
        if (TextUtils.isEmpty(result)) {
            return "{\"success\":}" + success;
        }
        return result;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    /**
     * Scroll events still reach the WebView first through super, then the optional listener gets
     * the same four offsets unchanged.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * Holds every method the page can call. Android invokes JavascriptInterface methods on a
     * background bridge thread, so each asynchronous method posts its work to the main-thread
     * handler before touching views, activities or getUrl. Replies go back through the DSBridge
     * CompletionHandler, usually as a JSON string from buildResponse.
     */
    private class JsBridge {

        /**
         * Captured once, when init builds the bridge, from the WebView's own context; the
         * activity-only features test it with instanceof on each call.
         */
        private Context context;
        private Handler handler;

        JsBridge() {
            context = getContext();
            handler = new Handler(Looper.getMainLooper());
        }

        /**
         * <p>- 配置回调
         * <p>作用：配置页面样式以及部分行为
         *
         * @param o   object，json对象
         */
        @JavascriptInterface
        public void config(final Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    // Only the pageAttr.bouncesEnable flag is read. A missing pageAttr leaves the
                    // overscroll mode as it is, while a pageAttr without the flag reads false and
                    // turns overscroll effects off.
                    if (o instanceof JSONObject) {
                        JSONObject pageAttr = ((JSONObject) o).optJSONObject("pageAttr");
                        if (pageAttr != null) {
                            boolean b = pageAttr.optBoolean("bouncesEnable");
                            setOverScrollMode(b ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
                        }
                    }
                }
            });
        }

        /**
         * <p>- 客户端能力查询回调
         * <p>作用：查询客户端能力
         *
         * @param o   object，json数组，指定需要查询的能力列表
         * @param cb  回调，返回一个json字符串
         */
        @JavascriptInterface
        public void canIUse(final Object o, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The empty string only tells checkUrlAndReply to send a JSON string failure
                    // if the page is not allowed.
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    String json = "";
                    try {
                        // A non-array argument leaves json empty, so the fallback below answers
                        // with success false and no cannot list.
                        if (o instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray) o;
                            boolean success = true;
                            List<String> methodNames = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object o = jsonArray.opt(i);
                                try {
                                    // Entries that are not strings fail the cast and are skipped
                                    // with a printed trace, so they are neither counted as usable
                                    // nor reported back.
                                    methodNames.add((String) o);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            JSONArray cannotUse = new JSONArray();
                            for (String method : methodNames) {
                                // look up the bridge method by the name the page asked for
                                Class clazz = JsBridge.this.getClass();
                                Method m = null;
                                try {
                                    m = clazz.getMethod(method, Object.class, CompletionHandler.class);
                                } catch (Exception e) {
                                    try {
                                        m = clazz.getMethod(method, Object.class);
                                    } catch (Exception e2) {
                                        // do nothing
                                    }
                                }
                                if (m == null) {
                                    cannotUse.put(method);
                                    success = false;
                                }
                            }
                            // success stays true only when every requested name was found, and
                            // cannot is then an empty array.
                            LinkedHashMap<String, Object> resultMap = new LinkedHashMap<>();
                            resultMap.put("cannot", cannotUse);
                            json = buildResponse(success, resultMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached when the argument was not an array or when building the reply threw;
                    // either way the page still gets an answer.
                    if (TextUtils.isEmpty(json)) {
                        json = buildResponse(false, null);
                    }
                    if (cb != null) {
                        cb.complete(json);
                    }
                }
            });
        }

        /**
         * <p>- 登录回调
         * <p>作用：登录
         *
         * @param o   object
         * @param cb  回调，返回一个json字符串，未登录时userInfo为null
         */
        @JavascriptInterface
        public void login(Object o, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    // The login screen is started through BaseActivity, so a WebView hosted in any
                    // other context answers success false at once.
                    if (!(context instanceof BaseActivity)) {
                        if (cb != null) {
                            String s = buildResponse(false, null);
                            cb.complete(s);
                        }
                    } else {
                        // Opens the login flow with request code 30 and answers only when that
                        // screen returns. The result code is not checked: the reply depends solely
                        // on whether UserManager holds a user afterwards, so a cancelled login
                        // that kept an earlier user still reports success.
                        BaseActivity.startLoginWithCallback((BaseActivity) context, 30,
                                new BaseActivity.ActivityResultCallback() {
                                    @Override
                                    public void onResult(int resultCode, Intent data) {
                                        String json = "";
                                        if (UserManager.getInstance().hasUserInfo()) {
                                            UserInfoBean userInfo = UserManager.getInstance().getUserInfo2();
                                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                            try {
                                                // The user bean is serialized with Gson and
                                                // re-parsed into a JSONObject so it is embedded as a
                                                // nested object rather than as an escaped string.
                                                JSONObject j = new JSONObject(new Gson().toJson(userInfo));
                                                map.put("userInfo", j);
                                                json = buildResponse(true, map);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Covers both no logged-in user and a failure in the
                                        // conversion above; either way the page gets success false
                                        // with userInfo as JSON null.
                                        if (TextUtils.isEmpty(json)) {
                                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                            map.put("userInfo", JSONObject.NULL);
                                            json = buildResponse(false, map);
                                        }
                                        if (cb != null) {
                                            cb.complete(json);
                                        }
                                    }
                                });
                    }
                }
            });
        }

        /**
         * <p>- 获取用户信息回调
         * <p>作用：获取用户信息
         *
         * @param o   object
         * @param cb  回调，返回一个string，如果用户未登录，userInfo返回null
         */
        @JavascriptInterface
        public void getUserInfo(Object o, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    String json = "";
                    // Unlike login, there is no hasUserInfo check here. With no user, Gson turns
                    // null into the text null, which JSONObject cannot parse, so the JSONException
                    // path leads to the fallback below with success false and userInfo null.
                    UserInfoBean userInfo = UserManager.getInstance().getUserInfo2();
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    try {
                        JSONObject j = new JSONObject(new Gson().toJson(userInfo));
                        map.put("userInfo", j);
                        json = buildResponse(true, map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(json)) {
                        // Overwrites any userInfo entry put before the failure, so a failed reply
                        // always carries JSON null.
                        map.put("userInfo", JSONObject.NULL);
                        json = buildResponse(false, map);
                    }
                    if (cb != null) {
                        cb.complete(json);
                    }
                }
            });
        }

        /**
         * <p>-获取加密串回调
         *
         * @param o
         * @param cb
         */
        @JavascriptInterface
        public void getUserHash(Object o, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    String json;
                    boolean success = true;
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    // Picks the hash source in order: a logged-in user's hash first, then the
                    // encrypted saved credentials when any are stored, and only when neither
                    // exists does it answer success false with userHash as JSON null.
                    if (UserManager.getInstance().hasUserInfo()) {
                        map.put("userHash", UserManager.getInstance().getUserHash(LapinApplication.appContext));
                    } else if (!UserManager.isCredentialsEmpty()) {
                        map.put("userHash", UserManager.getInstance().getEncryptedSavedCredentials());
                    } else {
                        map.put("userHash", JSONObject.NULL);
                        success = false;
                    }
                    json = buildResponse(success, map);
                    if (cb != null) {
                        cb.complete(json);
                    }
                }
            });
        }

        /**
         * <p>- 设置剪贴板回调
         * <p>作用：设置剪贴板内容
         *
         * @param o   object
         * @param cb  回调，返回string
         */
        @JavascriptInterface
        public void setClipboardData(Object o, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    boolean success = false;
                    String message = "";
                    // Only a plain string argument is copied; any other type, or an exception from
                    // the clipboard helper, answers success false. message is sent empty in both
                    // cases.
                    if (o instanceof String) {
                        try {
                            CommonUtils.copyTextToClipboardLabeled(context, (String) o);
                            success = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("message", message);
                    String json = buildResponse(success, map);
                    if (cb != null) {
                        cb.complete(json);
                    }
                }
            });
        }

        /**
         * <p>- 获取剪贴板内容回调
         * <p>作用：获取剪贴板内容
         *
         * @param o   object
         * @param cb  回调，返回一个string
         */
        @JavascriptInterface
        public void getClipboardData(Object o, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    String data = "";
                    boolean success = false;
                    try {
                        data = CommonUtils.getClipboardText(context);
                        // A null clipboard text is turned into an empty string, so the page always
                        // gets a string in data and success true unless reading the clipboard
                        // threw.
                        if (data == null) {
                            data = "";
                        }
                        success = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("data", data);
                    String json = buildResponse(success, map);
                    if (cb != null) {
                        cb.complete(json);
                    }
                }
            });
        }

        /**
         * <p>- Toast回调
         * <p>作用：toast消息提示
         *
         * @param o   object，json对象
         */
        @JavascriptInterface
        public void toast(final Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    if (o instanceof JSONObject) {
                        // A missing data field gives an empty text and no toast. A missing
                        // duration reads 0, and negative values are clamped to 0 before they are
                        // passed on, so the helper never gets a negative duration.
                        String toastText = ((JSONObject) o).optString("data");
                        int duration = ((JSONObject) o).optInt("duration");
                        if (duration < 0) {
                            duration = 0;
                        }
                        if (!TextUtils.isEmpty(toastText)) {
                            ToastUtils.showToastTextWithDuration(context, toastText, duration);
                        }
                    }
                }
            });
        }

        /**
         * <p>- Toast隐藏回调
         * <p>作用：隐藏toast消息
         *
         * @param o   object
         */
        @JavascriptInterface
        public void hideToast(Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    ToastUtils.cancelToast();
                }
            });
        }

        /**
         * <p>- Loading显示回调
         * <p>作用：显示loading
         *
         * @param o   object，json对象
         */
        @JavascriptInterface
        public void showLoading(final Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    // Needs both a JSON object argument and an Activity context; otherwise the
                    // call is silently ignored.
                    if (o instanceof JSONObject && context instanceof Activity) {
                        String title = ((JSONObject) o).optString("title");
                        if (TextUtils.isEmpty(title)) {
                            title = "";
                        }
                        // A view set through setLoadingDialogView, or one inflated by an earlier
                        // call, is only made visible again, so repeated calls never stack several
                        // loading views.
                        if (loadingView != null) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else {
                            ViewParent parent = getParent();
                            ViewGroup viewGroup = null;
                            // Only a RelativeLayout or FrameLayout parent is used as the host; for
                            // any other parent no view is created and the title is not shown.
                            if (parent instanceof RelativeLayout) {
                                viewGroup = (ViewGroup) parent;
                            } else if (parent instanceof FrameLayout) {
                                viewGroup = (FrameLayout) parent;
                            }
                            if (viewGroup != null) {
                                // View.inflate with a root attaches the layout as that parent's
                                // last child, which is why the last child is taken as the new
                                // loading view.
                                inflate(context, R.layout.dialog_js_sdk_loading, viewGroup);
                                loadingView = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                            }
                        }
                        if (loadingView != null) {
                            // The title is applied on every call, including reuse, so a call
                            // without a title clears any text left from a previous one.
                            TextView tvTitle = (TextView) loadingView.findViewById(R.id.tv_title);
                            if (tvTitle != null) {
                                tvTitle.setText(title);
                            }
                        }
                    }
                }
            });
        }

        /**
         * <p>- Loading隐藏回调
         * <p>作用：隐藏loading
         *
         * @param o   object
         */
        @JavascriptInterface
        public void hideLoading(Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    if (loadingView != null) {
                        // The view is hidden, not removed, so the next showLoading reuses it.
                        loadingView.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * <p>- 获取系统信息回调
         * <p>作用：获取系统信息
         *
         * @param o object，json对象，指定是否需要授权
         */
        @JavascriptInterface
        public void getSystemInfo(final Object o, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    String json = "";
                    boolean needAuth = false;
                    // needAuth is read only from a JSON object argument; any other argument skips
                    // the extra section.
                    if (o instanceof JSONObject) {
                        needAuth = ((JSONObject) o).optBoolean("needAuth");
                    }
                    String brand = android.os.Build.BRAND;
                    // model joins Build.MODEL and Build.MANUFACTURER with a space; modelName
                    // prefers the value stored under userCenterDevice in shared preferences and
                    // falls back to this model string when none is stored.
                    String model = android.os.Build.MODEL + " " + android.os.Build.MANUFACTURER;
                    String modelName = (String) SharedPrefUtils.getSharedPref(context, "userCenterDevice", "");
                    if (TextUtils.isEmpty(modelName)) {
                        modelName = model;
                    }
                    String version = CommonUtils.getVersionNameTrimmed(context, true);
                    String sdk = CommonUtils.getAndroidVersionName();
                    String deviceId = DeviceUtils.getUniqueId(context);
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    try {
                        JSONObject j = new JSONObject();
                        j.put("brand", brand);
                        j.put("model", model);
                        j.put("modelName", modelName);
                        j.put("", version);
                        j.put("", sdk);
                        j.put("platform", "Android");
                        j.put("deviceId", deviceId);
                        j.put("imei", null);
                        map.put("systemInfo", j);
                        // When the page asks for it, an extra value is read from the bundled
                        // asset, converted from hex to bytes and decrypted as UTF-8 text. Any
                        // failure there is only printed, so the reply still reports success true,
                        // just without extra.
                        if (needAuth) {
                            try {
                                String jsFile = CommonUtils.readStreamToString(context.getAssets().open("JavaScript/des.js"));
                                byte[] beforeDecrypt = CryptoUtils.hexToBytes(jsFile);
                                String result = new String(CryptoUtils.desDecrypt(beforeDecrypt, ""), "utf-8");
                                if (!TextUtils.isEmpty(result)) {
                                    int i = 0;
                                    while (result.lastIndexOf("", result.length()) != -1 && i < 80) {
                                        result = result.substring(0, result.length() - 1);
                                        i++;
                                    }
                                    map.put("extra", result);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        json = buildResponse(true, map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached only when building the systemInfo object or the reply threw; the
                    // page then gets success false with no systemInfo.
                    if (TextUtils.isEmpty(json)) {
                        json = buildResponse(false, null);
                    }
                    if (cb != null) {
                        cb.complete(json);
                    }
                }
            });
        }

        /**
         * <p>- 获取设置信息回调
         * <p>作用：获取应用设置信息，返回给调用方
         *
         * @param o  object
         * @param cb 回调，返回json字符串
         */
        @JavascriptInterface
        public void getSettings(Object o, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    String json = "";
                    try {
                        // The reply carries a settings object with one key, pushEnable, taken from
                        // NotificationHelper for this context.
                        boolean enablePush = NotificationHelper.isPushEnabled(context);
                        JSONObject j = new JSONObject();
                        j.put("pushEnable", enablePush);
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        map.put("settings", j);
                        json = buildResponse(true, map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(json)) {
                        json = buildResponse(false, null);
                    }
                    if (cb != null) {
                        cb.complete(json);
                    }
                }
            });
        }

        /**
         * <p>- 分享回调
         * <p>作用：调起客户端分享
         *
         * @param o  object，json对象
         * @param cb 回调，返回json字符串
         */
        @JavascriptInterface
        public void share(final Object o, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    // Any argument other than a JSON object answers success false right away with
                    // an empty message, without opening the share UI.
                    if (o instanceof JSONObject) {
                        JSONObject params = (JSONObject) o;
                        String title = params.optString("title");
                        String description = params.optString("desc");
                        String webLink = params.optString("url");
                        String imgUrl = params.optString("imgUrl");
                        JSONArray media = params.optJSONArray("media");
                        ArrayList<String> shareMedia = new ArrayList<>();
                        // Empty entries in media are dropped; the remaining names are passed on to
                        // ShareManager as given.
                        if (media != null) {
                            for (int i = 0; i < media.length(); i++) {
                                String m = media.optString(i);
                                if (!TextUtils.isEmpty(m)) {
                                    shareMedia.add(m);
                                }
                            }
                        }
                        // The reply is sent from the share callback, so the page waits until
                        // ShareManager reports a result, which includes the platform and a
                        // message.
                        ShareManager.getInstance().shareWithPlatforms(context, title, description, webLink, imgUrl, shareMedia, new ShareManager.ShareCallback() {
                            @Override
                            public void onShareResult(boolean success, String message, SHARE_MEDIA media) {
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("message", message);
                                String type = "others";
                                if (media != null) {
                                    // Maps the platform reported by the share SDK to the short
                                    // name the page receives in type; platforms not listed here,
                                    // and a null platform, are reported as others.
                                    switch (media) {
                                        case WEIXIN:
                                            type = "weixin";
                                            break;
                                        case QQ:
                                            type = "qq";
                                            break;
                                        case WEIXIN_CIRCLE:
                                            type = "wxcircle";
                                            break;
                                        case QZONE:
                                            type = "qqzone";
                                            break;
                                        case SINA:
                                            type = "weibo";
                                            break;
                                        case SMS:
                                            type = "message";
                                            break;
                                        case EMAIL:
                                            type = "email";
                                            break;
                                    }
                                }
                                map.put("type", type);
                                String json = buildResponse(success, map);
                                if (cb != null) {
                                    cb.complete(json);
                                }
                            }
                        });
                    } else {
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        map.put("message", "");
                        String json = buildResponse(false, map);
                        if (cb != null) {
                            cb.complete(json);
                        }
                    }
                }
            });
        }

        /**
         * <p>- 设置分享回调
         * <p>作用：设置分享信息
         *
         * @param o  object，json对象
         * @param cb 回调，返回json字符串
         */
        @JavascriptInterface
        public void shareConfig(final Object o, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    if (o instanceof JSONObject) {
                        boolean success = false;
                        // Without a registered ShareConfigCallback the config is dropped and
                        // success stays false; with one, its return value decides success.
                        if (shareConfigCallback != null) {
                            JSONObject params = (JSONObject) o;
                            String title = params.optString("title");
                            String description = params.optString("desc");
                            String webLink = params.optString("url");
                            String imgUrl = params.optString("imgUrl");
                            success = shareConfigCallback.onShareConfig(title, description, webLink, imgUrl);
                        }
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        map.put("message", success ? "" : "");
                        String json = buildResponse(success, map);
                        if (cb != null) {
                            cb.complete(json);
                        }
                    } else {
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        map.put("message", "");
                        String json = buildResponse(false, map);
                        if (cb != null) {
                            cb.complete(json);
                        }
                    }
                }
            });
        }

        /**
         * <p>- 扫描二维码回调
         * <p>作用：扫描二维码
         *
         * @param o  object，json对象
         * @param cb 回调，返回json字符串
         */
        @JavascriptInterface
        public void scanCode(final Object o, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    boolean needResult = false;
                    if (o instanceof JSONObject) {
                        needResult = ((JSONObject) o).optBoolean("needResult");
                    }
                    // Only a BaseActivity host can start the scanner; for any other context the
                    // page gets no reply at all.
                    if (context instanceof BaseActivity) {
                        // With needResult the scanner is started with request code 30 and the page
                        // is answered with data set to the scanned url extra. Nothing is sent when
                        // the scan is cancelled, fails or returns an empty value.
                        if (needResult) {

                            ((BaseActivity) context).startActivityWithCallback(QrCameraActivity.createIntent((Activity) context, true),
                                    30, new BaseActivity.ActivityResultCallback() {
                                        @Override
                                        public void onResult(int resultCode, Intent data) {
                                            if (resultCode == Activity.RESULT_OK && data != null) {
                                                String result = data.getStringExtra("url");
                                                if (!TextUtils.isEmpty(result)) {
                                                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                                    map.put("data", result);
                                                    String json = buildResponse(true, map);
                                                    if (cb != null) {
                                                        cb.complete(json);
                                                    }
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // Without needResult the scanner just opens for the user and no reply
                            // is sent.
                            QrCameraActivity.start((Activity) context);
                        }
                    }
                }
            });
        }

        /**
         * <p>- 返回回调
         * <p>作用：结束当前页面
         *
         * @param o object
         */
        @JavascriptInterface
        public void closeWindow(Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    // Finishes the whole host activity, not just the page; outside an Activity the
                    // call does nothing.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }

        /**
         * <p>- 显示菜单回调
         * <p>作用：动态设置菜单项
         *
         * @param o json数组，需要显示的菜单项
         */
        @JavascriptInterface
        public void showMenus(final Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    // A non-array argument, or no registered callback, ignores the call.
                    if (o instanceof JSONArray) {
                        if (menuChangedCallback != null) {
                            // Each listed non-empty name maps to true, meaning shown; repeated
                            // names collapse into one key and non-string entries are skipped. For
                            // example, share and share with refresh gives share true and refresh
                            // true.
                            HashMap<String, Boolean> map = new HashMap<>();
                            JSONArray jsonArray = (JSONArray) o;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object o = jsonArray.opt(i);
                                try {
                                    String item = (String) o;
                                    if (!TextUtils.isEmpty(item)) {
                                        map.put(item, true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            menuChangedCallback.onMenuChanged(map);
                        }
                    }
                }
            });
        }

        /**
         * <p>- 隐藏菜单回调
         * <p>作用：隐藏已经显示的菜单
         *
         * @param o  json数组，需要隐藏的菜单项
         */
        @JavascriptInterface
        public void hideMenus(final Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    if (o instanceof JSONArray) {
                        if (menuChangedCallback != null) {
                            // Same loop as showMenus but every listed name maps to false, so the
                            // host receives only the items that should be hidden.
                            HashMap<String, Boolean> map = new HashMap<>();
                            JSONArray jsonArray = (JSONArray) o;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object object = jsonArray.opt(i);
                                try {
                                    String item = (String) object;
                                    if (!TextUtils.isEmpty(item)) {
                                        map.put(item, false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            menuChangedCallback.onMenuChanged(map);
                        }
                    }
                }
            });
        }

        /**
         * <p>- 网络请求回调
         * <p>作用：客户端发起网络请求，并把结果返回给调用方
         *
         * @param o             json对象
         * @param cb            回调，返回json对象
         */
        @JavascriptInterface
        public void request(final Object o, final CompletionHandler<JSONObject> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The empty JSONObject only tells checkUrlAndReply to send its failure as a
                    // JSONObject, matching this callback's type.
                    if (!checkUrlAndReply(cb, new JSONObject())) {
                        return;
                    }
                    if (o instanceof JSONObject) {
                        JSONObject r = (JSONObject) o;
                        final String url = r.optString("url");
                        final Object data = r.opt("data");
                        final HashMap<String, String> header = new HashMap<>();
                        try {
                            // Only non-empty header values are kept; a missing or malformed header
                            // object leaves the map empty and the request goes ahead without
                            // custom headers.
                            JSONObject h = r.optJSONObject("header");
                            if (h != null) {
                                Iterator<String> it = h.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    String value = h.optString(key);
                                    if (!TextUtils.isEmpty(value)) {
                                        header.put(key, value);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The method defaults to GET and is compared ignoring case; any other
                        // value, for example PUT, is sent in the non-GET mode below.
                        String method = r.optString("method", "GET");
                        boolean isGet = method.equalsIgnoreCase("GET");
                        // With no url the call returns here without completing the callback, so
                        // the page gets no reply.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        // The network call runs on ExecutorUtils, off the main thread, and the
                        // callback is completed from that worker thread.
                        ExecutorUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                String u = url;
                                String body = "";
                                if (data != null) {
                                    // A JSON object is turned into key=value pairs joined by the
                                    // ampersand, with empty values dropped and the last ampersand
                                    // trimmed; the values are appended as they are. For example,
                                    // a=1 and b empty gives a=1. For GET the pairs become the
                                    // query string, giving url?a=1 with no body; otherwise they
                                    // are sent as the body to the same url.
                                    if (data instanceof JSONObject && ((JSONObject) data).length() > 0) {
                                        StringBuilder b = new StringBuilder();
                                        Iterator<String> it = ((JSONObject) data).keys();
                                        while (it.hasNext()) {
                                            String key = it.next();
                                            String value = ((JSONObject) data).optString(key);
                                            if (!TextUtils.isEmpty(value)) {
                                                b.append(key).append("=").append(value).append("&");
                                            }
                                        }
                                        body = b.toString();
                                        if (body.endsWith("&")) {
                                            body = body.substring(0, body.length() - 1);
                                        }
                                        if (isGet) {
                                            u = url + "?" + body;
                                            body = "";
                                        } else {
                                            u = url;
                                        }
                                    } else if (data instanceof String) {
                                        String d = (String) data;
                                        if (!TextUtils.isEmpty(d)) {
                                            if (isGet) {
                                                u = url + "?" + d;
                                            } else {
                                                u = url;
                                                body = d;
                                            }
                                        }
                                    }
                                }
                                // The request is created with 10000 passed to
                                // HttpUtils.newRequest; the headers are added after the url is
                                // final, so query parameters never affect them.
                                HttpUtils.HttpRequestBuilder builder = HttpUtils.newRequest(u, 10000);
                                Set<Map.Entry<String, String>> entries = header.entrySet();
                                for (Map.Entry<String, String> en : entries) {
                                    String key = en.getKey();
                                    String value = en.getValue();
                                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                        builder.addHeader(key, value);
                                    }
                                }
                                // Mode 0 is used for GET and mode 1 for every other method, and
                                // the body is set in both cases; for GET it is empty here.
                                builder.setMode(isGet ? 0 : 1);
                                builder.setPostBody(body);
                                HttpUtils.HttpResult result = builder.send();
                                // When status code 0 comes with an empty body, the body is set to
                                // an empty string, which the check below then reports as JSON null
                                // data.
                                if (result.statusCode == 0 && TextUtils.isEmpty(result.body)) {
                                    result.body = "";
                                }
                                // The reply has no success flag. It holds statusCode, then data as
                                // a parsed JSON object when the body is one, the raw body text
                                // when it is not, or JSON null when the body is empty. For
                                // example, a body of [1,2] fails the object parse and is returned
                                // as text.
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("statusCode", result.statusCode);
                                if (!TextUtils.isEmpty(result.body)) {
                                    JSONObject json = null;
                                    try {
                                        json = new JSONObject(result.body);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (json != null) {
                                        map.put("data", json);
                                    } else {
                                        map.put("data", result.body);
                                    }
                                } else {
                                    map.put("data", JSONObject.NULL);
                                }
                                JSONObject js = JsonUtils.toJsonObject(map);
                                if (cb != null) {
                                    cb.complete(js);
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Shows a native two-button dialog and answers only when the user taps a button. The reply
         * is a JSON object with confirm and cancel flags and no success key, built without
         * buildResponse.
         */
        @JavascriptInterface
        public void showModal(final Object o, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    // A non-Activity context cannot show a dialog, so the call returns without
                    // answering the page; a non-object argument also leaves it unanswered.
                    if (!(context instanceof Activity)) {
                        return;
                    }
                    if (o instanceof JSONObject) {
                        String title = ((JSONObject) o).optString("title");
                        String content = ((JSONObject) o).optString("content");
                        String confirmText = ((JSONObject) o).optString("confirmText");
                        if (TextUtils.isEmpty(confirmText)) {
                            confirmText = "";
                        }
                        String cancelText = ((JSONObject) o).optString("cancelText");
                        if (TextUtils.isEmpty(cancelText)) {
                            cancelText = "";
                        }
                        // showCancel defaults to true, so the cancel button is shown unless the
                        // page passes false.
                        boolean showCancel = ((JSONObject) o).optBoolean("showCancel", true);
                        AlertDialog.Builder builder = CommonUtils.createDefaultAlertBuilder(context);
                        if (!TextUtils.isEmpty(title)) {
                            builder.setTitle(title);
                        }
                        builder.setMessage(content).setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("confirm", true);
                                map.put("cancel", false);
                                String json = JsonUtils.toJsonString(map);
                                if (cb != null) {
                                    cb.complete(json);
                                }
                            }
                        });
                        if (showCancel) {
                            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                    map.put("confirm", false);
                                    map.put("cancel", true);
                                    String json = JsonUtils.toJsonString(map);
                                    if (cb != null) {
                                        cb.complete(json);
                                    }
                                }
                            });
                        }
                        AlertDialog dialog = builder.create();
                        // The dialog cannot be dismissed by back or by tapping outside, so the
                        // page is answered exactly once, by whichever button is pressed.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            });
        }

        /**
         * <p>- 跳转页面回调
         * <p>作用：跳转到新页面，后退重新回到此页面
         *
         * @param o
         */
        @JavascriptInterface
        public void navigateTo(Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    if (o instanceof JSONObject) {
                        // The url is handed to SchemeActivity with true; the current page stays,
                        // so going back returns to it. An empty url is ignored.
                        String url = ((JSONObject) o).optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            SchemeActivity.handleScheme((Activity) context, url, true);
                        }
                    }
                }
            });
        }

        /**
         * <p>- 重定向页面回调
         * <p>作用：关闭当前页面，重定向到某个页面
         *
         * @param o
         */
        @JavascriptInterface
        public void redirectTo(Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    if (o instanceof JSONObject) {
                        String url = ((JSONObject) o).optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            // Unlike navigateTo, the current activity is finished right after the
                            // new page is started, so back does not return to this page.
                            SchemeActivity.handleScheme((Activity) context, url, true);
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    }
                }
            });
        }

        /**
         * <p>- 预览图片回调
         * <p>作用：预览图片
         *
         * @param o
         */
        @JavascriptInterface
        public void previewImage(Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    if (o instanceof JSONObject) {
                        String url = ((JSONObject) o).optString("url");
                        // Both a non-empty url and an imgUrls array are required; the list keeps
                        // only string entries and is passed on with the url to PictureActivity.
                        JSONArray imgs = ((JSONObject) o).optJSONArray("imgUrls");
                        ArrayList<String> list = null;
                        if (imgs != null) {
                            list = new ArrayList<>();
                            for (int i = 0; i < imgs.length(); i++) {
                                Object o1 = imgs.opt(i);
                                try {
                                    list.add((String) o1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(url) && imgs != null) {
                            PictureActivity.start((Activity) context, url, list, "", "");
                        }
                    }
                }
            });
        }

        /**
         * <p>- 保存图片到相册回调
         * <p>作用：保存图片到相册
         *
         * @param o
         * @param cb 回调，返回json对象
         */
        @JavascriptInterface
        public void saveImageToPhotosAlbum(final Object o, final CompletionHandler<JSONObject> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, new JSONObject())) {
                        return;
                    }
                    if (o instanceof JSONObject) {
                        // An empty filePath returns without answering the page; otherwise storage
                        // permission is requested before anything is read or written.
                        final String u = ((JSONObject) o).optString("filePath");
                        if (TextUtils.isEmpty(u)) {
                            return;
                        }
                        PermissionHelper.requestPermissions(context, PermissionHelper.REQUEST_STORAGE, new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                // File work runs on ExecutorUtils once permission is granted, and
                                // the callback is completed from that worker thread.
                                ExecutorUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        String message = "";
                                        boolean success = false;
                                        Uri uri = Uri.parse(u);
                                        String scheme = uri.getScheme();
                                        // An http address is first downloaded into the app's
                                        // external files folder by fetchToCache and then copied to
                                        // the album. A download error sets the failure message to
                                        // image download failed.
                                        if (UrlUtils.isHttpUri(uri)) {
                                            try {
                                                String filePath = fetchToCache(u).filePath;
                                                success = saveToAlbum(filePath);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                message = "图片下载失败";
                                            }
                                        } else if (TextUtils.equals(scheme, "file")) {
                                            String filePath = u.replace("file://", "");
                                            if (isInsideDir(context.getExternalFilesDir(null), new File(filePath))) {
                                                success = saveToAlbum(filePath);
                                            }
                                        }
                                        if (TextUtils.isEmpty(message)) {
                                            if (success) {
                                                message = "";
                                            } else {
                                                message = "";
                                            }
                                        }

                                        // The reply is a JSON object holding success and message,
                                        // built directly rather than through buildResponse.
                                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                        map.put("success", success);
                                        map.put("message", message);
                                        JSONObject object = JsonUtils.toJsonObject(map);
                                        if (cb != null) {
                                            cb.complete(object);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> noGrantPermissions) {
                                // The page is answered and the explanation dialog is shown only
                                // when the request code is REQUEST_STORAGE and
                                // PermissionHelper.hasPermissions holds for the refused list; in
                                // any other case the callback is never completed.
                                if (requestCode == PermissionHelper.REQUEST_STORAGE && PermissionHelper.hasPermissions(context, noGrantPermissions)) {
                                    CommonUtils.createDefaultAlertBuilder(context)
                                            .setTitle(R.string.tip)
                                            .setMessage(R.string.permission_picture_no_tip)
                                            .setPositiveButton(R.string.confirm, null)
                                            .show();
                                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                    map.put("success", false);
                                    map.put("message", "");
                                    JSONObject object = JsonUtils.toJsonObject(map);
                                    if (cb != null) {
                                        cb.complete(object);
                                    }
                                }
                            }
                        }, context.getString(R.string.permission_picture_tip), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            });
        }

        /**
         * <p>- 下载文件回调
         * <p>作用：下载文件，返回本地临时文件路径
         *
         * @param o
         * @param cb 回调，返回json对象
         */
        @JavascriptInterface
        public void downloadFile(final Object o, final CompletionHandler<JSONObject> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, new JSONObject())) {
                        return;
                    }
                    if (o instanceof JSONObject) {
                        final String u = ((JSONObject) o).optString("url");
                        // An empty url, like a non-object argument, returns without any reply.
                        if (!TextUtils.isEmpty(u)) {
                            ExecutorUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    String filePath = "";
                                    // statusCode stays -1 when the connection or the write throws.
                                    // A non-200 response keeps the server status with an empty
                                    // path.
                                    int statusCode = -1;
                                    try {
                                        DownloadResult result = fetchToCache(u);
                                        statusCode = result.statusCode;
                                        filePath = result.filePath;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                    map.put("statusCode", statusCode);
                                    map.put("tempFilePath", !TextUtils.isEmpty(filePath) ? "file://" + filePath : filePath);
                                    JSONObject object = JsonUtils.toJsonObject(map);
                                    if (cb != null) {
                                        cb.complete(object);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }

        /**
         * <p>- 加密回调
         * <p>作用：加密敏感信息
         *
         * @param data
         * @param cb   回调，返回json字符串
         */
        @JavascriptInterface
        public void encrypt(final Object data, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    String s = "";
                    // Needs a JSON object with a non-empty text. A non-empty key from the page is
                    // used for DES; otherwise the built-in key in the other branch is used.
                    if (data instanceof JSONObject) {
                        String text = ((JSONObject) data).optString("text");
                        String key = ((JSONObject) data).optString("key");
                        if (!TextUtils.isEmpty(text)) {
                            boolean success = false;
                            String result = "";
                            if (!TextUtils.isEmpty(key)) {
                                try {
                                    result = CryptoUtils.desEncrypt(text, key);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    result = CryptoUtils.desEncrypt(text, "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                            // An empty result, including one left by a failed encryption, is
                            // reported as success false with data as JSON null.
                            if (!TextUtils.isEmpty(result)) {
                                map.put("data", result);
                                success = true;
                            } else {
                                map.put("data", JSONObject.NULL);
                            }
                            s = buildResponse(success, map);
                        }
                    }
                    // Covers a missing text or a non-object argument, giving success false with
                    // data as JSON null.
                    if (TextUtils.isEmpty(s)) {
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        map.put("data", JSONObject.NULL);
                        s = buildResponse(false, map);
                    }
                    if (cb != null) {
                        cb.complete(s);
                    }
                }
            });
        }

        /**
         * <p>- 加密回调
         * <p>作用：加密敏感信息，用于同步场景
         *
         * @param data
         */
        @JavascriptInterface
        public String encryptSync(Object data) {
            // Returns its result directly to the page, so it runs on the bridge thread;
            // isBridgeAllowed blocks here until the main thread has checked the URL. A refused
            // page gets an empty string rather than a JSON reply.
            if (!isBridgeAllowed()) {
                return "";
            }
            String s = "";
            // Same encryption steps as encrypt, but the reply is returned instead of sent through
            // a callback.
            if (data instanceof JSONObject) {
                String text = ((JSONObject) data).optString("text");
                String key = ((JSONObject) data).optString("key");
                if (!TextUtils.isEmpty(text)) {
                    boolean success = false;
                    String result = "";
                    if (!TextUtils.isEmpty(key)) {
                        try {
                            result = CryptoUtils.desEncrypt(text, key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            result = CryptoUtils.desEncrypt(text, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    if (!TextUtils.isEmpty(result)) {
                        map.put("data", result);
                        success = true;
                    } else {
                        map.put("data", JSONObject.NULL);
                    }
                    s = buildResponse(success, map);
                }
            }
            if (TextUtils.isEmpty(s)) {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("data", null);
                s = buildResponse(false, map);
            }
            return s;
        }

        /**
         * <p>- 解密回调
         * <p>作用：解密加密后的敏感信息
         *
         * @param data
         * @param cb   回调，返回json字符串
         */
        @JavascriptInterface
        public void decrypt(final Object data, final CompletionHandler<String> cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrlAndReply(cb, "")) {
                        return;
                    }
                    String s = "";
                    // The text is treated as hex: it is turned into bytes, DES-decrypted with the
                    // page's key or the built-in one, and read as UTF-8. Any decode or decrypt
                    // failure is only printed and leaves result empty.
                    if (data instanceof JSONObject) {
                        String text = ((JSONObject) data).optString("text");
                        String key = ((JSONObject) data).optString("key");
                        if (!TextUtils.isEmpty(text)) {
                            boolean success = false;
                            String result = "";
                            if (!TextUtils.isEmpty(key)) {
                                try {
                                    result = new String(CryptoUtils.desDecrypt(CryptoUtils.hexToBytes(text), key), "utf-8");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    result = new String(CryptoUtils.desDecrypt(CryptoUtils.hexToBytes(text), ""), "utf-8");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                            if (!TextUtils.isEmpty(result)) {
                                int i = 0;
                                while (result.lastIndexOf("", result.length()) != -1 && i < 80) {
                                    result = result.substring(0, result.length() - 1);
                                    i++;
                                }
                                map.put("data", result);
                                success = true;
                            } else {
                                map.put("data", JSONObject.NULL);
                            }
                            s = buildResponse(success, map);
                        }
                    }
                    if (TextUtils.isEmpty(s)) {
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        map.put("data", JSONObject.NULL);
                        s = buildResponse(false, map);
                    }
                    if (cb != null) {
                        cb.complete(s);
                    }
                }
            });
        }

        /**
         * <p>- 解密回调
         * <p>作用：解密加密后的敏感信息，用于同步场景
         *
         * @param data
         */
        @JavascriptInterface
        public String decryptSync(Object data) {
            // Synchronous counterpart of decrypt; like encryptSync it blocks on the main-thread
            // URL check and returns an empty string when the page is refused.
            if (!isBridgeAllowed()) {
                return "";
            }
            String s = "";
            if (data instanceof JSONObject) {
                String text = ((JSONObject) data).optString("text");
                String key = ((JSONObject) data).optString("key");
                if (!TextUtils.isEmpty(text)) {
                    boolean success = false;
                    String result = "";
                    if (!TextUtils.isEmpty(key)) {
                        try {
                            result = new String(CryptoUtils.desDecrypt(CryptoUtils.hexToBytes(text), key), "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            result = new String(CryptoUtils.desDecrypt(CryptoUtils.hexToBytes(text), ""), "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    if (!TextUtils.isEmpty(result)) {
                        int i = 0;
                        while (result.lastIndexOf("", result.length()) != -1 && i < 80) {
                            result = result.substring(0, result.length() - 1);
                            i++;
                        }
                        map.put("data", result);
                        success = true;
                    } else {
                        map.put("data", JSONObject.NULL);
                    }
                    s = buildResponse(success, map);
                }
            }
            if (TextUtils.isEmpty(s)) {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("data", null);
                s = buildResponse(false, map);
            }
            return s;
        }

        /**
         * <p>- 客户端事件通知交互
         * <p>作用：h5 发送通知给客户端
         *
         * @param o
         */
        @JavascriptInterface
        public void sendMessage(Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    // Needs a JSON object with a non-empty name; the reason array is read into a
                    // list of non-empty strings.
                    if (o instanceof JSONObject) {
                        String name = ((JSONObject) o).optString("name");
                        List<String> args = new ArrayList<>();
                        JSONArray reason = ((JSONObject) o).optJSONArray("reason");
                        for (int i = 0; reason != null && i < reason.length(); i++) {
                            try {
                                Object o = reason.opt(i);
                                String value = (String) o;
                                if (!TextUtils.isEmpty(value)) {
                                    args.add(value);
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (!TextUtils.isEmpty(name)) {
                            // Only coinChanged is acted on: it refreshes the cached user info and
                            // posts a check-in request for this context on the default EventBus.
                            // Any other name is ignored.
                            switch (name) {
                                case "coinChanged":
                                    UserManager.getInstance().refreshUserInfo();
                                    EventBus.getDefault().post(new LapinEventHandler.CheckInRequest(context));
                                    break;
                            }
                        }
                    }
                }
            });
        }

        /**
         * <p>- 客户端升级信息提示
         * <p>作用：用户中心提醒客户端升级
         *
         * @param o
         */
        @JavascriptInterface
        public void showUpgradeTip(Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    // Reads the context fresh from the WebView instead of using the bridge's
                    // field.
                    final Context ctx = getContext();
                    // An Activity host gets a dialog whose positive button starts an update check;
                    // any other context only gets a short toast.
                    if (ctx instanceof Activity) {
                        AlertDialog.Builder builder = CommonUtils.createDefaultAlertBuilder(ctx);
                        builder.setMessage("");
                        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new UpdateChecker(ctx).checkUpdate();
                            }
                        });
                        builder.setNegativeButton("", null);
                        builder.show();
                    } else {
                        ToastUtils.showShortToastText(ctx, "");
                    }
                }
            });
        }

        /**
         * <p>- 上报事件信息
         * <p>作用：h5 事件上报
         *
         * @param o
         */
        @JavascriptInterface
        public void onEvent(Object o) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBridgeAllowed()) {
                        return;
                    }
                    if (o instanceof JSONObject) {
                        String name = ((JSONObject) o).optString("name");
                        JSONObject attr = ((JSONObject) o).optJSONObject("attr");
                        // The event id is the name as given. attr entries with non-empty values go
                        // into the event map, while a missing attr passes a null map instead of an
                        // empty one.
                        if (!TextUtils.isEmpty(name)) {
                            String eventId = "";
                            eventId += name;
                            HashMap<String, String> eventMap = null;
                            if (attr != null) {
                                eventMap = new HashMap<>();
                                Iterator<String> it = attr.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    String value = attr.optString(key);
                                    if (!TextUtils.isEmpty(value)) {
                                        eventMap.put(key, value);
                                    }

                                }
                            }
                            ClickEventReporter.reportEventWithMap(context, eventId, eventMap);
                        }
                    }
                }
            });
        }

        /**
         * Copies the file under its own name into lapin/lapin_saved_pic on external storage, then
         * asks the media scanner to index the copy so it appears in the gallery. Returns false,
         * without scanning, when the copy throws.
         */
        private boolean saveToAlbum(String filePath) {
            File dst = null;
            File src = new File(filePath);
            boolean success = false;
            String name = src.getName();
            File dstFolder = new File(Environment.getExternalStorageDirectory() + "/lapin/lapin_saved_pic/");
            dst = new File(dstFolder, name);
            try {
                CommonUtils.copyFile(src, dst);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (success) {
                CommonUtils.scanMediaFile(context, dst.getAbsolutePath());
            }
            return success;
        }

        /**
         * Compares canonical paths, so .. segments and symbolic links are resolved first. The
         * separator is added to the prefix so a sibling folder does not pass: for a folder
         * /a/files, the file /a/files2/x does not start with /a/files/ and is rejected. A null
         * folder or an IOException also answers false.
         */
        private boolean isInsideDir(File dir, File file) {
            if (dir == null) {
                return false;
            }
            try {
                String base = dir.getCanonicalPath();
                String prefix = base.endsWith(File.separator) ? base : base + File.separator;
                return file.getCanonicalPath().startsWith(prefix);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Opens the url and, only on HTTP 200, streams the body into the app's external files
         * folder. Returns the status code in every case and the absolute path only when a file was
         * written, otherwise an empty path.
         */
        private DownloadResult fetchToCache(String url) throws Exception {
            URL downloadUrl = new URL(url);
            HttpURLConnection http = (HttpURLConnection) downloadUrl.openConnection();
            http.connect();
            String filePath = "";
            int statusCode;
            if ((statusCode = http.getResponseCode()) == HttpURLConnection.HTTP_OK) {
                InputStream is = http.getInputStream();
                // The timestamp in seconds makes the fallback name differ between downloads
                // started in different seconds.
                String fallbackName = "js_sdk_download_default_" + System.currentTimeMillis() / 1000;
                String defaultName = fallbackName;
                // file name is the last characters of the url
                StringBuilder fileName = new StringBuilder();
                // Takes the last characters of the url, stopping once 8 are collected; for
                // example, an address ending in /photo.jpg gives hoto.jpg. A url shorter than 8
                // characters is used whole.
                for (int i = url.length() - 1; i >= 0 && fileName.length() <= 7; i--) {
                    fileName.insert(0, url.charAt(i));
                }
                if (fileName.length() > 0) {
                    defaultName = fileName.toString();
                }
                File cacheDir = context.getExternalFilesDir(null);
                File dstFile = new File(cacheDir, defaultName);
                // If those characters would place the file outside the cache folder, for example a
                // name holding .. segments, the timestamped fallback name is used instead.
                if (!isInsideDir(cacheDir, dstFile)) {
                    dstFile = new File(cacheDir, fallbackName);
                }
                FileOutputStream fos = new FileOutputStream(dstFile);
                // Copies the body 1024 bytes at a time until read returns -1.
                byte[] b = new byte[1024];
                int len;
                while ((len = is.read(b)) != -1) {
                    fos.write(b, 0, len);
                }
                http.disconnect();
                filePath = dstFile.getAbsolutePath();
            }
            return new DownloadResult(statusCode, filePath);
        }

        /**
         * Pairs the HTTP status with the saved path so downloadFile can report both, and so
         * saveImageToPhotosAlbum can read just the path.
         */
        private class DownloadResult {
            int statusCode;
            String filePath;

            DownloadResult(int statusCode, String filePath) {
                this.statusCode = statusCode;
                this.filePath = filePath;
            }
        }
    }

    /**
     * Implemented by the host screen; the map holds only the menu items named in one call, true to
     * show and false to hide.
     */
    public interface OnMenuChangedCallback {
        void onMenuChanged(HashMap<String, Boolean> menuStateMap);
    }

    /**
     * The return value becomes the success flag sent back to the page by shareConfig.
     */
    public interface ShareConfigCallback {
        boolean onShareConfig(String title, String description, String webLink, String imgUrl);
    }

    /**
     * Receives the same four offsets as onScrollChanged, after the WebView has handled the scroll
     * itself.
     */
    public interface OnScrollChangedListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

}
