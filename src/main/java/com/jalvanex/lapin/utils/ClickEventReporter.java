/*
 * Every report method reduces its arguments to an event id plus string pairs and funnels them
 * through reportEvent into reportEventWithMap, which only writes a log line.
 * reportProductListClick additionally builds a callback URL from the cloud switch and the current
 * user and fetches it on a background executor. No state is kept between calls; the cloud switch
 * and user are read fresh each time.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.LapinCloudSwitch;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.UserManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Usage statistics: every event is written as one log line (tag "ClickEvent"); product clicks
 * are also sent to the cloud's click-callback URL (cb.hf) when cb.hfb asks for it.
 */
public class ClickEventReporter {
    private static final String TAG = "ClickEvent";

    public static void reportEventWithMap(Context context, String eventId, Map<String, String> params) {
        // A null map logs as "{}"; otherwise the map's toString is used, e.g. "shareClick
        // {btnName=wx}".
        Log.i(TAG, eventId + " " + (params == null ? "{}" : params.toString()));
    }

    /**
     * params holds {key, value} pairs.
     */
    public static void reportEvent(Context context, String eventId, String[][] params) {
        // LinkedHashMap keeps the pairs in the order given, so log lines list keys as passed; a
        // repeated key keeps its first position but takes the last value.
        Map<String, String> map = new LinkedHashMap<>();
        if (params != null) {
            for (String[] pair : params) {
                // Null rows and rows shorter than two are skipped; entries past the second are
                // ignored.
                if (pair != null && pair.length >= 2) map.put(pair[0], pair[1]);
            }
        }
        reportEventWithMap(context, eventId, map);
    }

    public static void reportApiRequestError(Context context, String title, int statusCode, int page) {
        reportEvent(context, "apiRequestError", new String[][]{{"title", title},
                {"code", String.valueOf(statusCode)}, {"page", String.valueOf(page)}});
    }

    public static void reportClick(Context context, String btnName) {
        reportEvent(context, "commonBtnClick", new String[][]{{"btnName", btnName}});
    }

    public static void reportPromotionActivity(Context context, String name) {
        reportEvent(context, "promotionActivity", new String[][]{{"name", name}});
    }

    public static void reportMainEntryClick(Context context, String name, String position) {
        reportEvent(context, "mainEntryClick", new String[][]{{"name", name}, {"position", position}});
    }

    public static void reportFubaoMallEntryClick(Context context, String mallName) {
        reportEvent(context, "fubaoMallClick", new String[][]{{"mallName", mallName}});
    }

    public static void reportShareClick(Context context, String name) {
        reportEvent(context, "shareClick", new String[][]{{"btnName", name}});
    }

    public static void reportGuideArticle(Context context, String position) {
        reportEvent(context, "guideArticleClick", new String[][]{{"position", position}});
    }

    public static void reportProductListItem(Context context, String category, String page, String tag, int productId, boolean isHighCommission) {
        // The category becomes the list type and the channel joins page and tag, e.g. page "home"
        // and tag "hot" give channel "home_hot"; couponClick is always false here.
        reportProductListClick(context, category, page + "_" + tag, false, productId, isHighCommission);
    }

    /**
     * A product opened from a list: logged, and sent to cb.hf (pid, channel, type, userid,
     * IsHighCommission) when the cloud switch cb.hfb is on.
     */
    public static void reportProductListClick(Context context, String listType, String channel, boolean couponClick, int productId, boolean isHighCommission) {
        // Logging comes first, so the event is recorded even when the callback below is skipped.
        reportEvent(context, "productListClick", new String[][]{{"listType", listType}, {"channel", channel},
                {"btnClick", String.valueOf(couponClick)}, {"productId", String.valueOf(productId)}});
        LapinCloudSwitch cloudSwitch = CloudConfigManager.getInstance().getCloudSwitch();
        // The callback is sent only for a positive product id, and only when the switch exists,
        // asks for it and supplies a URL.
        if (productId <= 0 || cloudSwitch == null || !cloudSwitch.needProdClickCallBack()
                || TextUtils.isEmpty(cloudSwitch.getClickCallBack())) {
            return;
        }
        // Users without user info are sent with an empty userid.
        String userId = UserManager.getInstance().hasUserInfo() ? UserManager.getInstance().getUserInfo2().getUserID() : "";
        // The channel sent here joins listType and channel again, so reportProductListItem(ctx,
        // "phone", "home", "hot", 42, true) sends pid=42, channel=phone_home_hot, type=0 and
        // IsHighCommission=1.
        final String url = new Api(cloudSwitch.getClickCallBack())
                .addParam("pid", productId)
                .addParam("channel", listType + "_" + channel)
                .addParam("type", couponClick ? 1 : 0)
                .addParam("userid", userId)
                .addParam("IsHighCommission", isHighCommission ? 1 : 0)
                .toString();
        // The fetch runs off the calling thread; any failure is only logged, so callers get
        // neither a result nor an error.
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkUtils2.fetchUrl(LapinApplication.appContext, url);
                } catch (Exception e) {
                    Log.w(TAG, "click callback failed: " + e);
                }
            }
        });
    }
}
