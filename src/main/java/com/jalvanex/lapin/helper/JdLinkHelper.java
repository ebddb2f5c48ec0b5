/*
 * Opens JD links either inside the Kepler SDK's app web view or in the in-app WebBrowserActivity.
 * The choice is made first by cloud-configured per-URL lists and then by the isBuyJdApp cloud
 * switch. Before opening through Kepler, openLink builds attach parameters from the current user
 * id and a numeric position id. The SDK status callback is moved onto the main thread, where it
 * drives a single shared, cancellable wait dialog. While status is 1 that dialog can cancel the
 * kelperTask stored by the last openAppWebViewPage call. Statuses 3 and 4 fall back to the browser
 * with the URL the SDK reports.
 */
package com.jalvanex.lapin.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.entity.LapinCloudSwitch;
import com.jalvanex.lapin.entity.LinkJumpType;
import com.jalvanex.lapin.utils.CommonUtils;

import java.util.List;

public class JdLinkHelper {
    /**
     * Kepler status callbacks are reposted through this handler, so the dialog and activity calls
     * in createOpenAppAction run where UI work is allowed.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()); // 保证在主线程回调
    /**
     * Only one wait dialog exists at a time; showWaitDialog dismisses and replaces it, and
     * dismissWaitDialog closes it.
     */
    private static ProgressDialog progressDialog;
    /**
     * Holds the task returned by the last openAppWebViewPage call, so cancelling the wait dialog
     * can cancel it; it is cleared on every status other than 1.
     */
    private static KelperTask kelperTask; // 协议调起需要

    /**
     * 使用京东url智能跳转
     *
     * @param url           可用敲敲链接
     * @param positionIdstr 数据回传用
     */
    public static void openLink(Context context, String url, String positionIdstr) {
        // An empty or non-integer string gives 0, so positionId is always set before the
        // parameters are built.
        int positionId = parsePositionId(positionIdstr);
        boolean useAppWeb;
        LapinCloudSwitch lcs = CloudConfigManager.getInstance().getCloudSwitch();
        try {
            // Exceptions here end the method without opening anything; a null switch only means
            // useAppWeb is false.
            useAppWeb = lcs != null && lcs.isBuyJdApp();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // 添加自定义参数
        try {
            // A logged-out user is reported as "0", so keplerCustomerInfo becomes "rmId:0"; a user
            // id of 123 gives "rmId:123".
            String lapinId = "0";
            if (UserManager.getInstance().hasUserInfo()) {
                lapinId = UserManager.getInstance().getUserInfo2().getUserID();
            }
            String keplerCustomerInfo = "rmId:" + lapinId;

            KeplerAttachParameter curParam = new KeplerAttachParameter();
            curParam.putKeplerAttachParameter("keplerCustomerInfo", keplerCustomerInfo);
            curParam.putKeplerAttachParameter("positionId", positionId + "");

            // The lists are checked in the order app, H5, web, and the first list holding the
            // exact URL wins; the cloud switch is used only when no list matches or no jump types
            // are configured.
            LinkJumpType type = CloudConfigManager.getInstance().getJumpTypes();
            if (type != null) {
                List<String> jumpAppItems = type.getJumpAppItems();
                List<String> jumpH5Items = type.getJumpH5Items();
                List<String> jumpWebItems = type.getJumpWebItems();

                if (jumpAppItems != null && !jumpAppItems.isEmpty() && jumpAppItems.contains(url)) {
                    // The SDK gets the application context, while the callback keeps the original
                    // context because it later casts it to Activity.
                    kelperTask = KeplerApiManager.getWebViewService().openAppWebViewPage(context.getApplicationContext(), url, curParam, createOpenAppAction(context));
                    return;
                }
                if (jumpH5Items != null && !jumpH5Items.isEmpty() && jumpH5Items.contains(url)) {
                    kelperTask = KeplerApiManager.getWebViewService().openAppWebViewPage(context.getApplicationContext(), url, curParam, createOpenAppAction(context));
                    return;
                }
                if (jumpWebItems != null && !jumpWebItems.isEmpty() && jumpWebItems.contains(url)) {
                    // The cast needs context to be an Activity; otherwise the exception is caught
                    // by the outer catch and nothing opens.
                    WebBrowserActivity.open((Activity) context, url);
                    return;
                }
            }
            // Default route when no list decided: Kepler's app web view if the cloud switch asks
            // for it, otherwise the in-app browser.
            if (useAppWeb) {
                kelperTask = KeplerApiManager.getWebViewService().openAppWebViewPage(context.getApplicationContext(),  url, curParam, createOpenAppAction(context));
            } else {
                WebBrowserActivity.open((Activity) context, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The string must pass CommonUtils.isInteger before parsing. For example, "12" gives 12, while
     * "abc", "" or null give 0.
     */
    public static int parsePositionId(String positionIdstr) {
        int positionId = 0;
        if (!TextUtils.isEmpty(positionIdstr) && CommonUtils.isInteger(positionIdstr)) {
            positionId = Integer.valueOf(positionIdstr);
        }
        return positionId;
    }

    /**
     * @deprecated use {@link JdLinkHelper#openLink(Context, String, String)}
     */
    @Deprecated
    public static void openLinkByPositionText(Context context, String url, String positionText) {
        openLinkAtPosition(context, url, parsePositionId(positionText));
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void openLinkAtPosition(Context context, String url, int positionId) {
        boolean useAppWeb;
        LapinCloudSwitch lcs = CloudConfigManager.getInstance().getCloudSwitch();
        try {
            useAppWeb = lcs != null && lcs.isBuyJdApp();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // 添加自定义参数
        try {
            String lapinId = "0";
            if (UserManager.getInstance().hasUserInfo()) {
                lapinId = UserManager.getInstance().getUserInfo2().getUserID();
            }
            String keplerCustomerInfo = "rmId:" + lapinId;

            KeplerAttachParameter curParam = new KeplerAttachParameter();
            curParam.putKeplerAttachParameter("keplerCustomerInfo", keplerCustomerInfo);
            curParam.putKeplerAttachParameter("positionId", positionId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no cloud switch loaded, useAppWeb stays false.
     */
    public static void openLinkAuto(Context context, String url) {
        boolean useAppWeb = false;
        LapinCloudSwitch lcs = CloudConfigManager.getInstance().getCloudSwitch();
        if (lcs != null) {
            useAppWeb = lcs.isBuyJdApp();
        }
        openLinkWithBuyFlag(context, url, useAppWeb);
    }

    /**
     * @deprecated use{@link JdLinkHelper#openLink(Context, String, String)}
     */
    @Deprecated
    public static void openLinkWithBuyFlag(final Context context, String url, boolean useAppWeb) {
        attachKeplerParameters(context, url, useAppWeb, 0);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void attachKeplerParameters(Context context, String url, boolean useAppWeb, int poiId) {
        // 添加自定义参数
        try {
            String lapinId = "0";
            if (UserManager.getInstance().hasUserInfo()) {
                lapinId = UserManager.getInstance().getUserInfo2().getUserID();
            }
            String keplerCustomerInfo = "rmId:" + lapinId;

            KeplerAttachParameter curParam = new KeplerAttachParameter();
            curParam.putKeplerAttachParameter("keplerCustomerInfo", keplerCustomerInfo);
            curParam.putKeplerAttachParameter("positionId", poiId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void openLinkNoop(Context context, String url, boolean useAppWeb) {

    }

    /**
     * Each call creates a new action bound to the given context, which must be an Activity for the
     * dialog and browser calls below.
     */
    private static OpenAppAction createOpenAppAction(final Context context) {
        return new OpenAppAction() {
            @Override
            public void onStatus(final int status, final String url) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Status 1 shows the wait dialog. Any other status first clears kelperTask
                        // and closes the dialog, then falls through to the status-specific
                        // handling.
                        if (status == 1) {
                            showWaitDialog(context);
                        } else {
                            kelperTask = null;
                            dismissWaitDialog();
                        }

                        // For statuses 3 and 4 the browser opens the url passed in by the SDK,
                        // which may differ from the link originally requested.
                        if (status == 3) {
                            // 需要h5,跳转地址为url
                            WebBrowserActivity.open((Activity) context, url);
                        } else if (status == 4) {
                            // 跳转下载,跳转地址为url
                            WebBrowserActivity.open((Activity) context, url);
                        } else if (status == 2) {
                            // Only codes 2 and -1100 produce a toast; other codes just close the
                            // dialog.
                            ToastUtils.showShort("呼起协议异常 ,code=" + status);
                        } else if (status == -1100) {
                            ToastUtils.showShort("呼起协议异常 ,code=" + status);
                        }
                    }
                });
            }
        };
    }

    private static void showWaitDialog(Context context) {
        // The previous dialog is closed first so that repeated status-1 callbacks never stack
        // dialogs.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = CommonUtils.createProgressDialog((Activity) context);
        progressDialog.setMessage("请稍后...");
        // Touches outside the dialog cannot cancel it, so cancellation, and with it the task
        // cancel below, comes only through the dialog's cancel path, such as the back key.
        progressDialog.setCanceledOnTouchOutside(false);
        // 中断打开插件协议的task
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // kelperTask can already be null if a non-1 status arrived before the cancel.
                if (kelperTask != null) {
                    kelperTask.setCancel(true);
                }
            }
        });
        progressDialog.show();
    }

    private static void dismissWaitDialog() {
        // The field keeps its reference; the next showWaitDialog dismisses it again before
        // creating a new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
