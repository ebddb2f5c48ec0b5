package com.jalvanex.lapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.activity.ShareHelperActivity;
import com.jalvanex.lapin.mipush.ReceiveMsgActivity;
import com.jalvanex.lapin.activity.UserInfoActivityNew;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.CryptoUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Before
    public void loggedOutAndClicksOpen() throws Exception {
        UserManager.destroyInstance(); // the user is a static; each test starts logged out
        // statics left by an earlier test under another clock: ClickThrottle's last click, ButterKnife's debounce
        java.lang.reflect.Field f = com.jalvanex.lapin.utils.ClickThrottle.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
        f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true);
        // EventBus's main-thread poster stays "active" when an earlier test ended with its message unrun
        f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("mainThreadPoster");
        f.setAccessible(true);
        Object poster = f.get(org.greenrobot.eventbus.EventBus.getDefault());
        java.lang.reflect.Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        active.setBoolean(poster, false);
    }

    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {
            }
        }
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The detail screen as a deal list opens it (LapinItemViewProvider's startByProductId), set up. */
    static LapinDetailActivity openDetail(int productId) {
        // a plain host activity: the home tab's own lists are another area's
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        LapinDetailActivity.startByProductId(main, productId);
        Intent next = shadowOf(main).getNextStartedActivity();
        LapinDetailActivity detail = Robolectric.buildActivity(LapinDetailActivity.class, next).setup().get();
        idle(3000);
        return detail;
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        idle(2000);
        return a;
    }

    static void click(Activity a, int id) {
        idle(600); // past ClickThrottle's 500 ms
        a.findViewById(id).performClick();
        idle(1500);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in through UserManager.login (the cloud config's loginGetInfo) as the data's commenter. */
    static void logIn() {
        UserManager.getInstance().login("commenter@example.com", CryptoUtils.md5("comment123"));
        for (int i = 0; i < 50 && !UserManager.getInstance().hasUserInfo(); i++) idle(200);
        assertTrue(UserManager.getInstance().hasUserInfo());
    }

    @Test
    public void detailShowsTheDealAndBuyOpensItsLinkInTheBrowser() {
        LapinDetailActivity detail = openDetail(1010);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_main_content).getVisibility());
        assertEquals("3", text(detail, R.id.tv_detail_comment)); // commentCount: two floors and a reply
        String html = shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("蓝牙降噪耳机"));
        // the store apps are absent (stand-ins): the code's own fallback opens the buy link in the in-app browser
        click(detail, R.id.ll_detail_buy_coupon);
        WebBrowserActivity web = follow(detail, WebBrowserActivity.class);
        assertEquals("https://www.shop.example/buy/1010",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void voteAndFavouriteAskForLogInWhenLoggedOut() {
        LapinDetailActivity detail = openDetail(1010);
        click(detail, R.id.ll_detail_collect);
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserInfoActivityNew.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("collectEntity", false));
        click(detail, R.id.ll_detail_ladu);
        android.widget.PopupWindow popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.ll_detail_la).performClick();
        idle(500);
        login = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserInfoActivityNew.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("laduType", 0));
    }

    @Test
    public void loggedInFavouriteAndVoteAreKeptByTheServer() {
        logIn();
        LapinDetailActivity detail = openDetail(1008);
        assertEquals("0", text(detail, R.id.tv_detail_collect));
        click(detail, R.id.ll_detail_collect);
        idle(1500);
        assertEquals("1", text(detail, R.id.tv_detail_collect));
        click(detail, R.id.ll_detail_ladu);
        android.widget.PopupWindow popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_detail_bula).performClick();
        idle(1500);
        // reopened, the vote and the favourite come back from the server
        LapinDetailActivity again = openDetail(1008);
        assertEquals("1", text(again, R.id.tv_detail_collect));
        click(again, R.id.ll_detail_ladu);
        popup = shadowOf(again.getApplication()).getLatestPopupWindow();
        assertEquals("已打分", ((TextView) popup.getContentView().findViewById(R.id.tv_detail_bula)).getText().toString());
    }

    static Intent routed(Class<? extends Activity> router, Intent intent) {
        Activity a = Robolectric.buildActivity(router, intent).setup().get();
        idle(300);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void linksAndPushClicksOpenTheScreensTheyName() {
        Intent deal = routed(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("lapin://shop.example/?productid=1009")));
        assertEquals(LapinDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("1009", deal.getStringExtra("productid"));
        LapinDetailActivity detail = Robolectric.buildActivity(LapinDetailActivity.class, deal).setup().get();
        idle(2000);
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data.contains("速溶咖啡"));

        Intent web = routed(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("lapin://openurl?url=" + Uri.encode("https://www.shop.example/new"))));
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, web).setup().get();
        idle(500);
        assertEquals("https://www.shop.example/new", shadowOf((android.webkit.WebView) browser.findViewById(R.id.mWebView)).getLastLoadedUrl());

        Intent unknown = routed(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("lapin://shop.example/?nothing=1")));
        assertEquals(MainActivity.class.getName(), unknown.getComponent().getClassName());

        Intent push = routed(ReceiveMsgActivity.class, new Intent().putExtra("productid", "1008"));
        assertEquals(LapinDetailActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("1008", push.getStringExtra("productid"));
        push = routed(ReceiveMsgActivity.class, new Intent().putExtra("link", "lapin://shop.example/?productid=1007"));
        assertEquals("1007", push.getStringExtra("productid"));
    }

    @Test
    public void shareCopiesTheDealsLink() {
        LapinDetailActivity detail = openDetail(1010);
        click(detail, R.id.iv_share);
        ShareHelperActivity share = follow(detail, ShareHelperActivity.class);
        android.widget.GridView grid = share.findViewById(R.id.share_gv_list);
        grid.performItemClick(null, 7, 7); // the fixed targets: seven platforms, then copy link
        idle(300);
        android.content.ClipboardManager cm = (android.content.ClipboardManager) share.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.shop.example/p/1010", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
