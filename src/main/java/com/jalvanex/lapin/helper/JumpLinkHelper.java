/*
 * Routes shopping links and LapinItem products to the right opener: Taobao/Tmall through the
 * Alibaba Baichuan trade SDK or the in-app browser, JD through JdLinkHelper, Pinduoduo through its
 * app scheme or the browser, and the app's own scheme through UrlHelper. openUrl dispatches a bare
 * URL by its host. openItemDetail and openItemByMode dispatch items, and when tryOpenItemLink
 * returns false they fall back to LapinDetailActivity. Cloud configuration (per-URL jump lists and
 * switches) chooses app versus web. Taobao opens may first go through a TaobaoLogin authorization
 * step and continue only on success. Items with no links are fetched from the detail API, with a
 * cache, and dispatched again.
 */
package com.jalvanex.lapin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.BuyLink;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.LapinCloudSwitch;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.LinkJumpType;
import com.jalvanex.lapin.trade.TradeResultCallback;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.jalvanex.lapin.utils.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跳转打开链接帮助类
 */

public class JumpLinkHelper {

	/**
	 * Values for the mode argument of openItemByMode; any other value is handled like
	 * MODE_OPEN_LINK when multiple links exist.
	 */
	public static final int MODE_SKIP = 3; // jump 智能跳转
	public static final int MODE_OPEN_LINK = 2; // href open 打开链接
	public static final int MODE_OPEN_DETAIL = 1; // iframe open 打开详情

	public static final String LOG_TAG = "JumpLinkHelper";

	/**
	 * Values for the type argument of openTaobaoUrl; every call in this class passes TYPE_APP.
	 */
	public static final int TYPE_APP = 1;
	public static final int TYPE_WEB = 3;
	public static final int TYPE_H5 = 2;

	/**
	 * Both Taobao openers set this client type and back URL on their AlibcShowParams.
	 */
	public static final String CLIENT_TYPE = "taobao";
	public static final String BACK_URL = "alisdk://";

	/**
	 * Order matters: a URL is tested as Taobao first, then JD, then Pinduoduo, and anything
	 * unmatched opens in the plain in-app browser.
	 */
	public static void openUrl(Activity activity, @NonNull String url) {
		if (UrlUtils.isTaobaoUrl(url)) {
			openJumpLink(activity, url);
		} else if (UrlUtils.isJdUrl(url)) {
			JdLinkHelper.openLink(activity, url, "");
		} else if (UrlUtils.isPinduoduoUrl(url)) {
			openUrlWithPdd(activity, url);
		} else {
			WebBrowserActivity.open(activity, url);
		}
	}

	public static void openUrlWithPdd(Activity activity, String url) {
		if (TextUtils.isEmpty(url)) return;

		// 添加pid信息
		String url2;
		// The user id is added as customParameters only for logged-in users; otherwise the URL is
		// used unchanged.
		if (UserManager.getInstance().hasUserInfo()) {
			url2 = new Api(url)
					.addParam("customParameters", UserManager.getInstance().getUserInfo2().getUserID())
					.toString();
		} else {
			url2 = url;
		}

		// 判断是否智能跳转
		boolean useAppWeb;
		LapinCloudSwitch lcs = CloudConfigManager.getInstance().getCloudSwitch();
		if (lcs != null) {
			// Pinduoduo uses its own switch, isBuyPddApp; when no cloud switch is loaded, the link
			// opens in the browser.
			useAppWeb = lcs.isBuyPddApp();
		} else useAppWeb = false;
		// H5 智能跳转
		if (!useAppWeb) {
			WebBrowserActivity.open(activity, url2);
			return;
		}

		// app 智能跳转
		String pkg = "com.xunmeng.pinduoduo";
		String scheme = Uri.parse(url).getScheme();
		CommonUtils.openSchemeOrApp(activity, pkg, url.replace(scheme, "pinduoduo"), new CommonUtils.ResultCallback() {
			@Override
			public void onResult(boolean success, boolean appExists) {
				// Both a missing app and a failed open end in the browser with url2; a successful
				// app open does nothing more.
				if (!appExists) { // app不存在,用HTML5打开拼多多链接
					WebBrowserActivity.open(activity, url2);
				} else if (!success) {
					WebBrowserActivity.open(activity, url2);
				}
			}
		});
	}

	public static void openJumpLink(Activity activity, String url) {
		// Same list precedence as JdLinkHelper (app, then H5, then web); both the H5 and the web
		// list open the in-app browser flagged as a Taobao link.
		LinkJumpType type = CloudConfigManager.getInstance().getJumpTypes();
		if (type != null) {
			List<String> jumpAppItems = type.getJumpAppItems();
			List<String> jumpH5Items = type.getJumpH5Items();
			List<String> jumpWebItems = type.getJumpWebItems();

			if (jumpAppItems != null && !jumpAppItems.isEmpty() && jumpAppItems.contains(url)) {
				openTaobaoUrl(activity, url, TYPE_APP);
				return;
			}
			if (jumpH5Items != null && !jumpH5Items.isEmpty() && jumpH5Items.contains(url)) {
				WebBrowserActivity.openWithParams(activity, new WebBrowserActivity.WebBrowserParams()
						.url(url)
						.taobaoLink(true)
				);
				return;
			}
			if (jumpWebItems != null && !jumpWebItems.isEmpty() && jumpWebItems.contains(url)) {
				WebBrowserActivity.openWithParams(activity, new WebBrowserActivity.WebBrowserParams()
						.url(url)
						.taobaoLink(true)
				);
				return;
			}
		}

		// Without a matching list, the isBuyinTaobao switch decides; a missing switch means the
		// in-app browser.
		boolean useAppWeb = false;
		LapinCloudSwitch lcs = CloudConfigManager.getInstance().getCloudSwitch();
		if (lcs != null) {
			useAppWeb = lcs.isBuyinTaobao();
		}

		if (useAppWeb) { // 调用手机淘宝的浏览器 高分佣
			openTaobaoUrl(activity, url, TYPE_APP);
		} else {
			WebBrowserActivity.openWithParams(activity, new WebBrowserActivity.WebBrowserParams()
					.url(url)
					.taobaoLink(true)
			);
		}
	}

	/**
	 * The link is tried only when alwaysDetail is set or showDetails is 2. buttonType 1 makes
	 * tryOpenItemLink prefer the buy URL over the coupon URL. If the link is not handled, or
	 * showDetails is any other value, the detail page opens.
	 */
	public static void openItemDetail(Activity activity, @NonNull LapinItem item, boolean alwaysDetail) {
		// 打开item时的详情显示控制， item有权利选择显示商品的详情。 参考 {@link com.jalvanex.lapin.entity.LapinItem#getShowDetails}
		if (alwaysDetail || item.getShowDetails() == 2) {
			if (item.getButtonType() == 1) {
				if (!tryOpenItemLink(activity, item, true)) {
					LapinDetailActivity.startWithItem(activity, item); // detail
				}
			} else {
				if (!tryOpenItemLink(activity, item, false)) {
					LapinDetailActivity.startWithItem(activity, item);
				}
			}
		} else {
			LapinDetailActivity.startWithItem(activity, item); // detail
		}
	}

	/**
	 * 以链接方式打开item，先尝试自己处理跳转，最后打开detail页面
	 *
	 * @param mode detail--->详情模式/link--->链接模式/skip--->跳转模式(智能跳转，购券优先)
	 */
	public static void openItemByMode(final Activity activity, @NonNull final LapinItem item, int mode) {
		// Guards a null item even though the parameter is annotated non-null.
		if (item == null) return;

		// 查询是否有多个购买链接
		if (item.getBuyUrl_Multi() != null) {
			// Multiple buy links take priority over a single buyUrl, and the method returns after
			// the switch whatever the mode.
			switch (mode) {
				case MODE_OPEN_DETAIL: {
					LapinDetailActivity.startWithMultiLinks(activity, item, true);
					break;
				}
				case MODE_SKIP: {
					break;
				}
				case MODE_OPEN_LINK:
				default: {
					// MODE_OPEN_LINK and any unknown mode show the bottom link picker.
					showBuyLinksDialog(activity, item); // link list
				}
			}
			return;
		}

		// 有单个购买链接时按模式打开
		if (!TextUtils.isEmpty(item.getBuyUrl())) {
			// Detail mode skips tryOpenItemLink by short-circuit. MODE_OPEN_LINK passes
			// alwaysExchange true, while MODE_SKIP lets a coupon URL win. When the link is not
			// handled, the detail page opens unless the caller already is a LapinDetailActivity,
			// which avoids stacking detail pages.
			if (mode == MODE_OPEN_DETAIL || !tryOpenItemLink(activity, item, mode == MODE_OPEN_LINK)) {
				if (!(activity instanceof LapinDetailActivity)) {
					LapinDetailActivity.startWithItem(activity, item);
				}
			}
			return;
		}

		// 智能跳转部分
		if (TextUtils.isEmpty(item.getProDetail())) {
			// Only items without buy links and without proDetail reach this fetch; the detail URL
			// is built from the product id.
			String detailUrl = CloudConfigManager.getInstance().getApi().getDetailUrl(activity, item.getProductid());
			NetworkUtils2.fetchJsonWithCache(detailUrl, new NetworkUtils2.JsonCallback() {
				@Override
				public void onStart() {

				}

				@Override
				public void onFailure(int from, int org) {
					Toast.makeText(activity, "网络错误，请检查网络再试~>_< ", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int from, String json, long time) {
					LapinApiItemMsg<LapinItem> apiMsg = null;
					try {
						// A parse error leaves apiMsg null, so the response is dropped silently
						// after the stack trace.
						apiMsg = new Gson().fromJson(json, new TypeToken<LapinApiItemMsg<LapinItem>>() {
						}.getType());
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (apiMsg != null && apiMsg.isSuccess()) {
						LapinItem fullItem = apiMsg.getContent();
						if (fullItem != null) {
							// The fetched item has links, so the recursive openItemByMode call
							// takes one of the link branches above and does not fetch again.
							if (!TextUtils.isEmpty(fullItem.getBuyUrl()) || fullItem.getBuyUrl_Multi() != null) { // 有购买链接，尝试打开链接
								openItemByMode(activity, fullItem, mode);
							} else { // 没有购买链接
								if (!(activity instanceof LapinDetailActivity)) {
									LapinDetailActivity.startWithMultiLinks(activity, fullItem, false);
								}
							}

							// Only responses with from equal to 2 and a positive time are written
							// to the detail cache, keyed by the fetched item's product id.
							if (from == 2 && time > 0) {
								CacheManager.create(activity).saveDetailCache(fullItem.getProductid(), json, time);
							}
						}
					}
				}

				@Override
				public JsonDataCache getCache() {
					// The cache lookup uses the original item's product id, matching the key
					// written on success.
					return CacheManager.create(activity).loadDetailCache(item.getProductid());
				}
			});
		}
	}

	/**
	 * 以item中的链接，尝试用相应的方式打开, 未处理时返回false
	 *
	 * @param alwaysExchange -->优先使用置换链接
	 */
	public static boolean tryOpenItemLink(final Activity activity, LapinItem item, boolean alwaysExchange) {
		// For example, with quanUrl "q" and buyUrl "b", alwaysExchange false gives "q" and true
		// gives "b"; an empty quanUrl always gives the buy URL.
		String useUrl = alwaysExchange || TextUtils.isEmpty(item.getQuanUrl()) ? item.getBuyUrl() : item.getQuanUrl();
		// Taobao detection looks at buyUrl, not useUrl, alongside the mall token.
		if ("taobao".equals(item.getMalltoken()) || "tmall".equals(item.getMalltoken()) || UrlUtils.isTaobaoUrl(item.getBuyUrl())) {
			// High-commission items with an original product id open the SDK detail page and
			// report handled without looking at useUrl.
			if (item.isHighCommission() && !TextUtils.isEmpty(item.getOriginalProductId())) { // 尝试免登录，高佣模式打开item
				openTaobaoDetail(activity, item);
				return true;
			} else { // 以自有协议打开链接
				// An empty useUrl in this branch skips to the final return false, so callers fall
				// back to the detail page.
				if (!TextUtils.isEmpty(useUrl)) {
					LinkJumpType type = CloudConfigManager.getInstance().getJumpTypes();
					if (type != null) {
						List<String> jumpAppItems = type.getJumpAppItems();
						List<String> jumpH5Items = type.getJumpH5Items();
						List<String> jumpWebItems = type.getJumpWebItems();

						if (jumpAppItems != null && !jumpAppItems.isEmpty() && jumpAppItems.contains(useUrl)) {
							openTaobaoUrl(activity, useUrl, TYPE_APP);
							return true;
						}
						if (jumpH5Items != null && !jumpH5Items.isEmpty() && jumpH5Items.contains(useUrl)) {
							WebBrowserActivity.openWithParams(activity, new WebBrowserActivity.WebBrowserParams()
									.url(useUrl)
									.taobaoLink(true)
							);
							return true;
						}
						if (jumpWebItems != null && !jumpWebItems.isEmpty() && jumpWebItems.contains(useUrl)) {
							WebBrowserActivity.openWithParams(activity, new WebBrowserActivity.WebBrowserParams()
									.url(useUrl)
									.taobaoLink(true)
							);
							return true;
						}
					}

					LapinCloudSwitch lcs = CloudConfigManager.getInstance().getCloudSwitch();
					// When no list matches, the Taobao switch decides; the browser variant also
					// passes the item and hides the menu.
					if (lcs != null && lcs.isBuyinTaobao()) {
						openTaobaoUrl(activity, useUrl, TYPE_APP);
					} else {
						WebBrowserActivity.openWithParams(activity, new WebBrowserActivity.WebBrowserParams()
								.url(useUrl)
								.item(item)
								.taobaoLink(true)
								.showMenu(false)
						);
					}
					return true;
				}
			}
		} else if ("jd".equals(item.getMalltoken()) || "京东".equals(item.getOriginStoreName())) {
			// The JD branch reports handled even when useUrl is empty, so no detail page opens in
			// that case.
			if (!TextUtils.isEmpty(useUrl)) {
				JdLinkHelper.openLink(activity, useUrl, item.getAdzoneId()); // 免登录通用返利高佣模式
			}
			return true;
		} else if ("pinduoduo".equals(item.getMalltoken()) || "拼多多".equals(item.getOriginStoreName()) || UrlUtils.isPinduoduoUrl(item.getBuyUrl())) {
			// openUrlWithPdd returns at once on an empty URL, yet this branch still reports
			// handled.
			openUrlWithPdd(activity, useUrl); // item的购买链接就是链接
			return true;
		} else if ("ladian".equals(item.getMalltoken()) || "辣店".equals(item.getOriginStoreName()) || (useUrl != null && UrlUtils.isLapinmScheme(Uri.parse(useUrl)))) {
			if (!TextUtils.isEmpty(useUrl)) {
				UrlHelper.handleLapinmUri(activity, useUrl, true);
			}
			return true;
		}
		// Any other mall returns false, so callers open the detail page.
		return false;
	}

	public static void showBuyLinksDialog(Activity activity, @NonNull LapinItem item) {
		if (item == null) return;

		final List<BuyLink> links = item.getBuyUrl_Multi();
		// A null or empty link list shows no dialog.
		if (links == null || links.size() <= 0) {
			return;
		}

		final Dialog dialog = new Dialog(activity, R.style.ShareDialog);
		View sharelayout = activity.getLayoutInflater().inflate(R.layout.dialog_go_links_bottom,
				null);
		ListView lvLinks = (ListView) sharelayout.findViewById(R.id.lv_go_links);
		lvLinks.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return links.size();
			}

			@Override
			public Object getItem(int position) {
				return links.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are numbered from 1, so position 0 shows "1".
				convertView = View.inflate(activity, R.layout.list_item_go_links, null);
				((TextView) convertView.findViewById(R.id.tv_go_links_index)).setText(
						(position + 1) + "");
				((TextView) convertView.findViewById(R.id.tv_go_link_title)).setText(
						links.get(position).getTitle());
				return convertView;
			}
		});
		lvLinks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((TextView) view.findViewById(R.id.tv_go_link_title)).setSelected(true);
				// A tap opens that link's URL in the in-app browser with the item attached; only
				// the cancel button dismisses the dialog.
				String url = links.get(position).getUrl();
				WebBrowserActivity.openWithParams(activity, new WebBrowserActivity.WebBrowserParams()
						.url(url)
						.item(item)
						.showMenu(false)
				);
			}
		});

		((Button) sharelayout.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(sharelayout);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		// The window animation, bottom gravity and full display width are applied after show().
		dialogWindow.setWindowAnimations(R.style.dialog_bottom_up);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		int width = StatusBarUtils.getDisplayWidth(activity.getWindowManager().getDefaultDisplay());
		lp.width = width;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 判断授权登录，打开手机淘宝页面
	 */
	public static void openTaobaoUrl(final Activity activity, @NonNull final String url, final int type) {
		boolean useAuth;
		LapinCloudSwitch lcs = CloudConfigManager.getInstance().getCloudSwitch();
		if (lcs != null) {
			useAuth = lcs.isShouldAuthTBAccount();
		} else useAuth = false;

		// The authorization flag is read from shared preferences under "authoTaobao", defaulting
		// to false.
		boolean hasAuth = (boolean) SharedPrefUtils.getSharedPref(activity, "authoTaobao", false);
		// Login is forced only when the cloud switch requires authorization and either no Taobao
		// session exists or the flag is unset. Only onSuccess continues, so a failed login opens
		// nothing.
		if (useAuth && (!TaobaoLogin.getInstance().isLoggedIn() || !hasAuth)) {
			TaobaoLogin.getInstance().login(true, activity, new TaobaoLogin.LoginCallback() {
				@Override
				public void onResult(boolean success, String[] objs) {

				}

				@Override
				public void onSuccess() {
					openTaobaoNative(activity, url, type);
				}

				@Override
				public void onFailure(int errorCode) {
				}

			});
		} else {
			openTaobaoNative(activity, url, type);
		}
	}

	/**
	 * 判断授权登录，无需免登录打开淘宝 详情
	 *
	 * @param item -->需要包含originalProductId
	 */
	public static void openTaobaoDetail(final Activity activity, @NonNull final LapinItem item) {
		boolean useAuth;
		LapinCloudSwitch lcs = CloudConfigManager.getInstance().getCloudSwitch();
		if (lcs != null) {
			useAuth = lcs.isShouldAuthTBAccount();
		} else useAuth = false;

		boolean hasAuth = (boolean) SharedPrefUtils.getSharedPref(activity, "authoTaobao", false);
		// Same authorization gate as openTaobaoUrl, continuing to the detail page only after a
		// successful login.
		if (useAuth && (!TaobaoLogin.getInstance().isLoggedIn() || !hasAuth)) {
			TaobaoLogin.getInstance().login(true, activity, new TaobaoLogin.LoginCallback() {
				@Override
				public void onResult(boolean success, String[] objs) {

				}

				@Override
				public void onSuccess() {
					openTaobaoDetailPage(activity, item);
				}

				@Override
				public void onFailure(int errorCode) {
				}
			});
		} else {
			openTaobaoDetailPage(activity, item);
		}
	}

	private static void openTaobaoDetailPage(Activity activity, @NonNull LapinItem item) {
		// 获取推广位id
		String adzoneId = item.getAdzoneId();
		// An item without an adzone id uses the default adzone id, which also feeds the pid
		// strings below.
		if (TextUtils.isEmpty(adzoneId)) {
			adzoneId = "YOUR_ADZONE_ID"; // 默认推广位id
		}

		/**
		 * 构造taokeParams 用于提成
		 */
		String pid = "mm_YOUR_MEMBER_ID_YOUR_SITE_ID_" + adzoneId;
		// pid and unionPid are the same prefix with the adzone id appended.
		String unionPid = "mm_YOUR_MEMBER_ID_YOUR_SITE_ID_" + adzoneId;
		AlibcTaokeParams taokeParams = new AlibcTaokeParams(pid, "YOUR_MEMBER_ID", unionPid);
		taokeParams.setAdzoneid(adzoneId);
		Map<String, String> exParams = new HashMap<String, String>();
		exParams.put("taokeAppkey", "YOUR_TAOKE_APPKEY"); // 应用id
		taokeParams.extraParams = exParams;

		/**
		 * 构造AlibcShowParams
		 */
		AlibcShowParams showParams = new AlibcShowParams();
		showParams.setOpenType(OpenType.Native);//设置页面打开方式
		showParams.setClientType(CLIENT_TYPE);
		showParams.setBackUrl(BACK_URL);
		//设置手淘唤端失败的处理方式
		showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

		//specialKeyMaps 参数，可以根据具体业务需要添加
		Map<String, String> trackParam = new HashMap<String, String>();

		// The SDK detail page is keyed by originalProductId, which tryOpenItemLink checks is
		// non-empty before coming here.
		AlibcDetailPage page = new AlibcDetailPage(String.valueOf(item.getOriginalProductId()));
		AlibcTrade.openByBizCode(activity, page, null, new WebViewClient(), new WebChromeClient(), "detail", showParams, taokeParams, trackParam, new AlibcTradeCallback() {

			@Override
			public void onTradeSuccess(AlibcTradeResult tradeResult) {
				AlibcLogger.i(LOG_TAG, "open detail page success");
			}

			@Override
			public void onFailure(int code, String msg) {
				// 打开页面失败
				AlibcLogger.e(LOG_TAG, "code=" + code + ", msg=" + msg);
				// Every failure is logged through AlibcLogger; only code -1 is also reported to
				// TestModeManager.
				if (code == -1) {
					TestModeManager.logError(LOG_TAG, msg + "(唤端失败，失败模式为none)");
				}
			}
		});
	}

	/**
	 * 以原生手机淘宝的直接打开url
	 *
	 * @param activity
	 * @param url
	 * @param type     1--以淘宝APP打开 3--以web网页方式打开 2--H5
	 */
	private static void openTaobaoNative(Activity activity, @NonNull String url, int type) {
		AlibcShowParams showParams = new AlibcShowParams();
		// OpenType.Native表示强制走手淘
		showParams.setOpenType(OpenType.Native);
		showParams.setClientType(CLIENT_TYPE);
		showParams.setBackUrl(BACK_URL);
		//设置手淘唤端失败的处理方式
		showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

		String pid = "";
		// An empty pid and empty ids are passed, so this URL open attaches no commission
		// identifiers.
		AlibcTaokeParams taokeParams = new AlibcTaokeParams(pid, "", "");


		Map<String, String> trackParam = new HashMap<String, String>();

		AlibcTrade.openByUrl(activity, "", url, null, new WebViewClient(), new WebChromeClient(), showParams, taokeParams, trackParam, new TradeResultCallback() {
			@Override
			public void onTradeSuccess(AlibcTradeResult result) {
				AlibcLogger.i(LOG_TAG, "request success");
			}

			@Override
			public void onFailure(int code, String msg) {
				AlibcLogger.e(LOG_TAG, "code=" + code + ", msg=" + msg);
				// As in openTaobaoDetailPage, only code -1 is also forwarded to TestModeManager.
				if (code == -1) {
					TestModeManager.logError(LOG_TAG, msg);
				}
			}
		});
	}
}
