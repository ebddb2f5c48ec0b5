/*
 * Routes URLs inside the app: web links on a few known domains, custom lapin and lapinm scheme
 * URIs, plus helpers that build web intents and share URLs. The handle methods return true when
 * they recognize a URL. Because each branch sets the result whether or not it acted, the execute
 * flag lets a caller ask whether a URL is handled without opening anything. handleSchemeUri tests
 * query keys in a fixed priority order and takes only the first match, mostly calling other
 * activities' static start methods. An exception thrown while routing is printed, and the result
 * stays whatever it was before the exception.
 */
package com.jalvanex.lapin.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.BaseActivity;
import com.jalvanex.lapin.activity.CheckInActivityNew;
import com.jalvanex.lapin.activity.EditProfileActivity;
import com.jalvanex.lapin.activity.HaiTaoActivity;
import com.jalvanex.lapin.activity.LapinActivityActivity;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.LapinItemListActivity;
import com.jalvanex.lapin.activity.LapinMallActivity;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.MallDetailActivity;
import com.jalvanex.lapin.activity.MyFavoriteActivity;
import com.jalvanex.lapin.activity.MyHistoryActivity;
import com.jalvanex.lapin.activity.MyMessageActivity;
import com.jalvanex.lapin.activity.PushListActivity;
import com.jalvanex.lapin.activity.RecommendActivity;
import com.jalvanex.lapin.activity.JalvanexCoinActivity;
import com.jalvanex.lapin.activity.JalvanexMallActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.activity.SearchActivity;
import com.jalvanex.lapin.activity.ShareHelperActivity;
import com.jalvanex.lapin.activity.TopicNewActivity;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.holder.IndexedCount;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.jalvanex.lapin.utils.UrlUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Set;

public class UrlHelper {

    private static final String TAG = "JalvanexUrlHelper";

    /**
     * Only these three domains qualify, and a product id wins over an article id. A URL on these
     * domains with neither returns false, so the caller can load it normally.
     */
    public static boolean handleWebUrl(final Activity context, String url) {
        boolean b = false;
        String domain = UrlUtils.getDomain(url);
        if ("shop.example".equals(domain) || "news.example".equals(domain) || "vendor.example".equals(domain)) {
            UrlUtils.getHost(url);
            if (UrlUtils.parseProid(url) > 0) {
                LapinDetailActivity.startByProductId(context, UrlUtils.parseProid(url));
                b = true;
            } else if (UrlUtils.getIthomeArticleId(url) > 0) {
                final String originalUrl = url;
                CommonUtils.openSchemeOrApp(context, "com.jalvanex.ithome", "ithome://news.example/?newsid=" + UrlUtils.getIthomeArticleId(url), new CommonUtils.ResultCallback() {
                    @Override
                    public void onResult(boolean isInstalled, boolean handled) {
                        if (!isInstalled) {
                            WebBrowserActivity.open(context, originalUrl);
                        }
                    }
                });
                b = true;
            }
        }
        return b;
    }

    /**
     * With execute false this only classifies the URI: a lapin URI whose productid parses to a
     * positive number returns true without starting anything, while one that yields 0 returns
     * false.
     */
    public static boolean handleSchemeUri(final Activity context, String url, boolean execute) {
        Uri u = Uri.parse(url);
        Set<String> set = u.getQueryParameterNames();
        String host = u.getHost();
        TestModeManager.logError("TAG", "host: " + host + ", path: " + u.getPath() + ", set: " + set.toString());
        boolean b = false;
        // URIs with any other scheme skip all routing and return false.
        if ("lapin".equals(u.getScheme())) {
            try {
                if (!TextUtils.isEmpty(host) && host.equals("openurl")) {
                    if (execute) {
                        WebBrowserActivity.open(context, UrlUtils.getQueryParam(u, "url"));
                    }
                    b = true;

                } else if (!TextUtils.isEmpty(host) && host.equals("share")) {
                    String mUrl = UrlUtils.getQueryParam(u, "url");
                    String mTitle = UrlUtils.getQueryParam(u, "title");
                    String mImage = UrlUtils.getQueryParam(u, "image");
                    String mDetail = UrlUtils.getQueryParam(u, "detail");
                    if (execute) {
                        // The share values are passed on exactly as read, with no check that any
                        // of them is present; the branch returns true even when all four are
                        // missing.
                        ShareManager.getInstance().share(context, mTitle, mDetail, mUrl, mImage, null);
                    }
                    b = true;

                } else if (set.contains("productid")) {
                    int productId = UrlUtils.getIntQueryParam(u, "productid");
                    if (productId > 0) {
                        if (execute) {
                            LapinDetailActivity.startInNewTask(context, productId);
                        }
                        b = true;
                    }
                } else if (set.contains("category")) {
                    int category = UrlUtils.getIntQueryParam(u, "category");
                    if (category > 0) {
                        if (execute) {
                            LapinItemListActivity.openCategory(context, category);
                        }
                        b = true;
                    }
                } else if (set.contains("search")) {
                    final String searchKey = UrlUtils.getQueryParam(u, "search");
                    if (!TextUtils.isEmpty(searchKey)) {
                        if (execute) {
                            SearchActivity.start(context, searchKey, 0);
                        }
                        b = true;
                    }
                } else if (set.contains("tbcouponurl")) {
                    final String couponUrl = UrlUtils.getQueryParam(u, "tbcouponurl");
                    if (!TextUtils.isEmpty(couponUrl)) {
                        if (execute) {
                            // The coupon and buy branches both open WebBrowserActivity with
                            // setTaobaoLink(true); they differ only in which query key supplies
                            // the URL.
                            WebBrowserActivity.open(context, new WebBrowserActivity.WebBrowserParams()
                                    .setUrl(couponUrl)
                                    .setTaobaoLink(true));
                        }
                        b = true;
                    }
                } else if (set.contains("tbbuyurl")) {
                    final String buyUrl = UrlUtils.getQueryParam(u, "tbbuyurl");
                    if (!TextUtils.isEmpty(buyUrl)) {
                        if (execute) {
                            WebBrowserActivity.open(context, new WebBrowserActivity.WebBrowserParams()
                                    .setUrl(buyUrl)
                                    .setTaobaoLink(true));
                        }
                        b = true;
                    }
                } else if (set.contains("jdbuyurl")) {
                    final String buyUrl = UrlUtils.getQueryParam(u, "jdbuyurl");
                    if (!TextUtils.isEmpty(buyUrl)) {
                        if (execute) {
                            // jdbuyurl links go to JdLinkHelper with an empty third argument
                            // rather than to WebBrowserActivity.
                            JdLinkHelper.openLink(context, buyUrl, "");
                        }
                        b = true;
                    }
                } else if (set.contains("ithomenews")) {
                    final String ithomeNews = UrlUtils.getQueryParam(u, "ithomenews");
                    if (!TextUtils.isEmpty(ithomeNews)) {
                        if (execute) {
                            // The article id is extracted from the ithomenews value itself, and
                            // that same value is the URL opened in the browser when the other app
                            // is not installed.
                            CommonUtils.openSchemeOrApp(context, "com.jalvanex.ithome", "ithome://news.example/?newsid=" + UrlUtils.getIthomeArticleId(ithomeNews), new CommonUtils.ResultCallback() {
                                @Override
                                public void onResult(boolean isInstalled, boolean handled) {
                                    if (!isInstalled) {
                                        WebBrowserActivity.open(context, ithomeNews);
                                    }
                                }
                            });
                        }
                        b = true;
                    }
                } else if (set.contains("coinshop")) {
                    final String id = UrlUtils.getQueryParam(u, "coinshop");
                    if (!TextUtils.isEmpty(id)) {
                        if (execute) {
                            JalvanexMallActivity.start(context, id);
                        }
                        b = true;
                    }
                } else if (set.contains("specialtopic")) {
                    final String id = UrlUtils.getQueryParam(u, "specialtopic");
                    if (!TextUtils.isEmpty(id)) {
                        if (execute) {
                            // The id is parsed only when execute is true. A non-numeric id
                            // therefore returns true in a dry run, but returns false when
                            // executed, because Integer.valueOf throws NumberFormatException
                            // before b is set and the catch below swallows it.
                            TopicNewActivity.start(context, Integer.valueOf(id));
                        }
                        b = true;
                    }
                } else if (set.contains("inviteurl")) {
                    final String inviteUrl = UrlUtils.getQueryParam(u, "inviteurl");
                    if (!TextUtils.isEmpty(inviteUrl)) {
                        if (execute) {
                            String inviteIcon = UrlUtils.getQueryParam(u, "inviteicon");
                            String inviteTitle = UrlUtils.getQueryParam(u, "invitetitle");
                            String inviteDesc = UrlUtils.getQueryParam(u, "invitedesc");
                            // The share picture address is the configured invite picture URL, with
                            // the invite URL encoded by Uri.encode appended as its url query
                            // parameter.
                            String picUrl = CloudConfigManager.getInstance().getApi().getInviteSharePic() + "?url=" + Uri.encode(inviteUrl);
                            // A missing title or description falls back to the fixed texts below;
                            // the icon has no fallback.
                            if (TextUtils.isEmpty(inviteTitle)) {
                                inviteTitle = "辣品，赚尽便宜！";
                            }
                            if (TextUtils.isEmpty(inviteDesc)) {
                                inviteDesc = "火辣的商品，火辣的价格！辣品定位于精品导购服务，精选和合作数万知名品牌的优质产品，每品7x24小时优惠券发不停，折扣优惠到手软。";
                            }
                            ShareHelperActivity.start(context, new ShareEntity(inviteTitle, inviteDesc, inviteUrl, inviteIcon, picUrl, true, true));
                        }
                        b = true;
                    }
                } else if (set.contains("appinsidepage")) {
                    final String key = UrlUtils.getQueryParam(u, "appinsidepage");
                    if (!TextUtils.isEmpty(key)) {
                        String name;
                        // No default case sets b, so an unknown page key returns false.
                        switch (key) {
                            case "lapinmallindex":
                                if (execute) {
                                    LapinMallActivity.start(context);
                                }
                                b = true;
                                break;
                            case "timecoupon":
                                if (execute) {
                                    LapinItemListActivity.openCoupons(context);
                                }
                                b = true;
                                break;
                            case "devicelist":
                            case "devicerelated":
                                if (execute) {
                                    // name stays null when the URI has no name key, and
                                    // RecommendActivity.start receives that null.
                                    name = set.contains("name") ? UrlUtils.getQueryParam(u, "name") : null;
                                    RecommendActivity.start(context, name);
                                }
                                b = true;
                                break;
                            case "dailychosen":
                            case "push":
                                if (execute) {
                                    String date = UrlUtils.getQueryParam(u, "date");
                                    String name_1 = UrlUtils.getQueryParam(u, "name");
                                    PushListActivity.start(context, date, name_1);
                                }
                                b = true;
                                break;
                            case "activity":
                                if (execute) {
                                    // The activity is started directly so that
                                    // overridePendingTransition can be called right after
                                    // startActivity, which is when Android applies the custom
                                    // animations.
                                    context.startActivity(new Intent(context, LapinActivityActivity.class));
                                    context.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
                                }
                                b = true;
                                break;
                            case "lapinlist":
                                // The list parameters are parsed even when execute is false,
                                // because the title and API URL decide whether this key counts as
                                // handled at all.
                                LapinItemListActivity.ListMessage message = SchemeActivity.parseListParams(url);
                                if (!TextUtils.isEmpty(message.getTitle()) && !TextUtils.isEmpty(message.getApiUrl())) {
                                    if (execute) {
                                        LapinItemListActivity.openListMessage(context, message);
                                    }
                                    b = true;
                                    break;
                                }
                                // incomplete list parameters fall through to the coin shop
                            case "coinshop":
                                if (execute) {
                                    JalvanexMallActivity.start(context);
                                }
                                b = true;
                                break;
                            case "cointask":
                                if (execute) {
                                    // Without a user hash this opens JalvanexCoinActivity; with
                                    // one, it passes the configured sign-in URL to
                                    // SchemeActivity.handleScheme with execute true.
                                    if (TextUtils.isEmpty(CheckInActivityNew.getUserHash())) {
                                        JalvanexCoinActivity.start(context);
                                    } else {
                                        String url2 = CloudConfigManager.getInstance().getApi().getSignIn();
                                        SchemeActivity.handleScheme(context, url2, true);
                                    }
                                }
                                b = true;
                                break;
                            case "haitao":
                                if (execute) {
                                    HaiTaoActivity.start(context);
                                }
                                b = true;
                                break;
                            case "qiandao":
                                // pushtime is read even in a dry run, unlike in the action=qiandao
                                // branch below; both open the same check-in screen.
                                String pushtime = UrlUtils.getQueryParam(u, "pushtime");
                                if (execute) {
                                    CheckInActivityNew.start(context, pushtime);
                                }
                                b = true;
                                break;
                            case "myfavorite":
                                if (execute) {
                                    MyFavoriteActivity.start(context);
                                }
                                b = true;
                                break;
                            case "myhistory":
                                if (execute) {
                                    MyHistoryActivity.start(context);
                                }
                                b = true;
                                break;
                            case "mymessage":
                                if (execute) {
                                    MyMessageActivity.start(context);
                                }
                                b = true;
                                break;
                            case "alipayaccount":
                                if (execute) {
                                    EditProfileActivity.start(context, EditProfileActivity.PAGE_ALIPAY);
                                }
                                b = true;
                                break;
                        }
                    }
                } else if (set.contains("appaction")) {
                    // Each tab action sets b to true even when the context is not MainActivity, in
                    // which case nothing is posted; any other action value leaves b false.
                    final String action = UrlUtils.getQueryParam(u, "appaction");
                    if (!TextUtils.isEmpty(action)) {
                        switch (action) {
                            case "scrolltojingxuan":
                                if (execute) {
                                    if (context instanceof MainActivity) {
                                        // The tab actions post an IndexedCount on the default
                                        // EventBus instead of calling the activity: 0 for
                                        // scrolltojingxuan, 1 for selectfulitab, 2 for
                                        // selectmytab.
                                        EventBus.getDefault().post(new IndexedCount(0));
                                    }
                                }
                                b = true;
                                break;
                            case "selectfulitab":
                                if (execute){
                                    if(context instanceof MainActivity) {
                                        EventBus.getDefault().post(new IndexedCount(1));
                                    }
                                }
                                b = true;
                                break;
                            case "selectmytab":
                                if(execute){
                                    if(context instanceof MainActivity) {
                                        EventBus.getDefault().post(new IndexedCount(2));
                                    }
                                }
                                b = true;
                                break;
                            default:
                                break;
                        }

                    }
                } else if (set.contains("action")) {
                    final String action = UrlUtils.getQueryParam(u, "action");
                    if (!TextUtils.isEmpty(action)) {
                        // qiandao is the only value recognized for the action key; any other value
                        // returns false.
                        switch (action) {
                            case "qiandao":
                                if (execute) {
                                    final String pushtime = UrlUtils.getQueryParam(u, "pushtime");
                                    CheckInActivityNew.start(context, pushtime);
                                }
                                b = true;
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Handles lapinm URIs whose host is product by opening MallDetailActivity with the id query
     * value. Unlike handleSchemeUri, it does not check that the id is positive.
     */
    public static boolean handleLapinmUri(Activity context, String url, boolean execute) {
        boolean b = false;
        Uri uri = Uri.parse(url);
        if ("lapinm".equals(uri.getScheme())) {
            String host = uri.getHost();
            int id = UrlUtils.getIntQueryParam(uri, "id");
            TestModeManager.logError(TAG, "host: " + host);

            try {
                // For a lapinm URI with no host, switching on the null string throws
                // NullPointerException; the catch below swallows it and the method returns false.
                switch (host) {
                    case "product":
                        if (execute) {
                            MallDetailActivity.start(context, id);
                        }
                        b = true;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Always returns true. CommonUtils.openSchemeOrApp receives a fallback web address here
     * instead of a result callback.
     */
    public static boolean openInIthomeApp(Activity context, String url) {
        CommonUtils.openSchemeOrApp(context, "com.jalvanex.ithome", url, "http://m.vendor.example/");
        return true;
    }

    /**
     * Returns null unless the URL starts with one of the listed own-site prefixes, so callers must
     * check for null. A matching URL gets a WebBrowserActivity intent whose extras carry the
     * params under the key msg, marked as an own-site link.
     */
    public static Intent buildWebIntent(BaseActivity context, String url) {
        Intent intent = null;
        // The prefix checks are exact and case-sensitive. Some hosts are listed under only one
        // scheme, so the same page under the other scheme returns null.
        if (url.startsWith("http://www.news.example/html/") || url.startsWith("http://wap.news.example/html/") ||
                url.startsWith("https://www.news.example/html/") || url.startsWith("https://quan.news.example/") ||
                url.startsWith("https://wap.news.example/html/") || url.startsWith("http://www.shop.example/")) {
            intent = new Intent(context, WebBrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msg", new WebBrowserActivity.WebBrowserParams()
                    .setUrl(url)
                    .setOwnSiteLink(true));
            intent.putExtras(bundle);
        }
        return intent;
    }

    public static String toShareUrl(Context context, Uri u) {
        String finalUrl = u.toString();
        if (UrlUtils.isIthomeScheme(u)) {
            finalUrl = finalUrl.replace("ithome://", "https://www.news.example/share/");
        }
        return finalUrl;
    }
}
