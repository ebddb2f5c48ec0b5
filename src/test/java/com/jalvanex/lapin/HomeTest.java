package com.jalvanex.lapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.entity.LapinBannerEntity;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.provider.SliderItemNew;
import com.jalvanex.lapin.ListItemViewProviders.HeadlinesData;
import com.jalvanex.lapin.ListItemViewProviders.LabangSection;
import com.jalvanex.lapin.ListItemViewProviders.LimitedTimeOffer;
import com.jalvanex.lapin.fragment.CatFragment;
import com.jalvanex.lapin.fragment.ColumnItemFragment;
import com.jalvanex.lapin.fragment.LapinNewFragment;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.rensadex.multitypeadapter.MultiTypeAdapter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab (MainActivity's first tab) against the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.call()) return;
            Thread.sleep(30);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The app's start: the splash, then the MainActivity it opens. */
    static MainActivity startMain() throws Exception {
        return startMain(null);
    }

    static MainActivity startMain(Callable<Void> beforeMain) throws Exception {
        // the click throttle's time is static and outlives the previous test's clock
        Field last = com.jalvanex.lapin.utils.ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        // the cloud config refreshed from the server replaces the API urls: let it land first
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(com.jalvanex.lapin.holder.TextValue.class);
        android.app.Activity splash = Robolectric.buildActivity(com.jalvanex.lapin.activity.SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor("cloud config", () -> org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(com.jalvanex.lapin.holder.TextValue.class) != null);
        if (beforeMain != null) beforeMain.call();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        T found = find(main.getSupportFragmentManager().getFragments(), type);
        if (found == null) throw new AssertionError("no " + type.getSimpleName());
        return found;
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    static int deals(RecyclerView rcv) {
        int n = 0;
        for (Object o : ((MultiTypeAdapter) rcv.getAdapter()).getItems()) if (o instanceof LapinItem) n++;
        return n;
    }

    static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    static java.util.List<String> tabs(View root, int tabLayoutId) {
        android.support.design.widget.TabLayout tl = root.findViewById(tabLayoutId);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < tl.getTabCount(); i++) titles.add(String.valueOf(tl.getTabAt(i).getText()));
        return titles;
    }

    static void selectTab(View root, int tabLayoutId, String title) {
        android.support.design.widget.TabLayout tl = root.findViewById(tabLayoutId);
        tl.getTabAt(tabs(root, tabLayoutId).indexOf(title)).select();
    }

    /** Opens the column editor under the tabs, takes out the column and adds it back (at the end), closes the editor. */
    static void moveColumnToTheEnd(View root, String title) throws Exception {
        MallTest.click(root.findViewById(R.id.ib_toggle_cat));
        RecyclerView user = root.findViewById(R.id.rv_custom_user);
        RecyclerView all = root.findViewById(R.id.rv_custom_all);
        waitFor("column editor", () -> MallTest.findText(user, title) != null);
        ((View) MallTest.findText(user, title).getParent()).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View item = (View) MallTest.findText(user, title).getParent().getParent().getParent();
        MallTest.click(item.findViewById(R.id.iv_custom_delete));
        waitFor("column taken out", () -> MallTest.findText(all, title) != null && MallTest.findText(user, title) == null);
        MallTest.click((View) MallTest.findText(all, title).getParent());
        waitFor("column added back", () -> MallTest.findText(user, title) != null);
        MallTest.click(root.findViewById(R.id.ib_toggle_cat));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aColumnMovedInTheEditorKeepsItsPlaceAfterARestart() throws Exception {
        MainActivity main = startMain();
        View home = fragment(main, LapinNewFragment.class).getView();
        assertEquals(java.util.Arrays.asList("首页", "数码", "食品", "分类"), tabs(home, R.id.tabLayout));
        moveColumnToTheEnd(home, "数码");
        assertEquals(java.util.Arrays.asList("首页", "食品", "分类", "数码"), tabs(home, R.id.tabLayout));

        // a new start of the tab: the helper read afresh from what was saved, the columns refetched
        com.jalvanex.lapin.column.LapinColumnHelper.getInstance().release();
        MainActivity again = startMain();
        View home2 = fragment(again, LapinNewFragment.class).getView();
        waitFor("restarted tabs", () -> tabs(home2, R.id.tabLayout).size() == 4);
        assertEquals(java.util.Arrays.asList("首页", "食品", "分类", "数码"), tabs(home2, R.id.tabLayout));
        com.jalvanex.lapin.column.LapinColumnHelper.getInstance().release();
    }

    @Test
    public void categoryColumnListsEachCategoryAndAReorderedCategoryIsKept() throws Exception {
        MainActivity main = startMain();
        View home = fragment(main, LapinNewFragment.class).getView();
        selectTab(home, R.id.tabLayout, "分类");
        waitFor("category pages", () -> {
            try {
                View v = fragment(main, CatFragment.class).getView();
                return v != null && tabs(v, R.id.tl_category).size() == 5;
            } catch (AssertionError e) {
                return false;
            }
        });
        final CatFragment cat = fragment(main, CatFragment.class);
        View root = cat.getView();
        assertEquals(java.util.Arrays.asList("全部", "数码家电", "食品生鲜", "家居日用", "服饰鞋包"), tabs(root, R.id.tl_category));
        final RecyclerView all = root.findViewById(R.id.rcv_list);
        waitFor("all deals", () -> all.getAdapter() != null && deals(all) == 20);

        // the panel: 数码家电 dragged behind 家居日用 (what ItemTouchHelper calls on a drag), then tapped
        MallTest.click(root.findViewById(R.id.ib_toggle_cat));
        final RecyclerView panel = root.findViewById(R.id.rcv_filter_pannel);
        waitFor("category panel", () -> panel.getChildCount() == 4);
        CatFragment.CategoryDragCallback drag = cat.new CategoryDragCallback();
        RecyclerView.ViewHolder from = panel.findViewHolderForAdapterPosition(0), to = panel.findViewHolderForAdapterPosition(2);
        assertTrue(drag.onMove(panel, from, to));
        drag.onMoved(panel, from, 0, to, 2, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        MallTest.click((View) MallTest.findText(panel, "数码家电").getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(java.util.Arrays.asList("全部", "食品生鲜", "家居日用", "数码家电", "服饰鞋包"), tabs(root, R.id.tl_category));
        assertEquals(3, ((android.support.v4.view.ViewPager) root.findViewById(R.id.vp_category)).getCurrentItem());

        // a new start: the saved order comes back
        com.jalvanex.lapin.helper.CategoryListManager.clearInstance();
        MainActivity again = startMain();
        selectTab(fragment(again, LapinNewFragment.class).getView(), R.id.tabLayout, "分类");
        waitFor("category pages again", () -> {
            try {
                View v = fragment(again, CatFragment.class).getView();
                return v != null && tabs(v, R.id.tl_category).size() == 5;
            } catch (AssertionError e) {
                return false;
            }
        });
        assertEquals(java.util.Arrays.asList("全部", "食品生鲜", "家居日用", "数码家电", "服饰鞋包"), tabs(fragment(again, CatFragment.class).getView(), R.id.tl_category));
        com.jalvanex.lapin.helper.CategoryListManager.clearInstance();
    }

    static java.util.List<Integer> ids(RecyclerView rcv) {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        if (rcv.getAdapter() == null) return ids;
        for (Object o : ((MultiTypeAdapter) rcv.getAdapter()).getItems()) if (o instanceof LapinItem) ids.add(((LapinItem) o).getProductid());
        return ids;
    }

    @Test
    public void aColumnsFilterBarSortsAndNarrowsWhatItAsksFor() throws Exception {
        MainActivity main = startMain();
        final View home = fragment(main, LapinNewFragment.class).getView();
        selectTab(home, R.id.tabLayout, "数码");
        ColumnItemFragment digital = null;
        for (Fragment f : fragment(main, LapinNewFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof ColumnItemFragment && "数码".equals(((com.jalvanex.lapin.entity.LapinColumnEntity) f.getArguments().getSerializable("lapinColumnEntity")).getTitle())) digital = (ColumnItemFragment) f;
        }
        final View column = digital.getView();
        final RecyclerView list = column.findViewById(R.id.rcv_list);
        waitFor("column deals", () -> ids(list).size() == 4);
        assertEquals(java.util.Arrays.asList(1010, 1008, 1004, 1001), ids(list));

        // price, first tap: the dearest first (sorttype=5)
        MallTest.click(column.findViewById(R.id.btn_filter_price));
        waitFor("by price", () -> ids(list).equals(java.util.Arrays.asList(1008, 1010, 1001, 1004)));

        // the filter panel slides in over the home tab: 京东 only, 100 to 200
        MallTest.click(column.findViewById(R.id.btn_filter_filter));
        View pop = home.findViewById(R.id.rcv_filter_mallList);
        assertNotNull(pop);
        while (!(pop.getParent() instanceof com.jalvanex.lapin.controls.FilterBarSupportLayout)) pop = (View) pop.getParent();
        final View panel = pop;
        waitFor("hot malls", () -> MallTest.findText(panel, "京东") != null);
        MallTest.click((View) MallTest.findText(panel, "京东").getParent());
        ((TextView) panel.findViewById(R.id.et_min_price)).setText("100");
        ((TextView) panel.findViewById(R.id.et_max_price)).setText("200");
        MallTest.click(panel.findViewById(R.id.btn_filter_ok));
        waitFor("filtered", () -> ids(list).equals(java.util.Arrays.asList(1010, 1001)));
    }

    @Test
    public void homeListsTheDigestPagesOnAtTheEndAndATapOpensTheDeal() throws Exception {
        MainActivity main = startMain();
        final RecyclerView rcv = fragment(main, LapinNewFragment.class).getView().findViewById(R.id.rcv_main);
        waitFor("first page", () -> deals(rcv) > 0);
        assertEquals(20, deals(rcv));

        // scrolling to the end asks for the page after the last deal shown (33 digest deals in the data)
        waitFor("second page", () -> {
            rcv.scrollBy(0, 5000);
            return deals(rcv) > 20;
        });
        assertEquals(33, deals(rcv));
        waitFor("no-more footer", () -> {
            rcv.scrollBy(0, 5000);
            return shows(rcv, "扯到底了");
        });

        int firstDeal = 0;
        while (!(((MultiTypeAdapter) rcv.getAdapter()).getItems().get(firstDeal) instanceof LapinItem)) firstDeal++;
        rcv.scrollToPosition(firstDeal);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View first = rcv.findViewHolderForAdapterPosition(firstDeal).itemView;
        first.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(LapinDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1010, ((LapinItem) detail.getSerializableExtra(LapinDetailActivity.PRODUCT_ITEM_EXTRA)).getProductid());
    }

    @Test
    public void aFailedDigestShowsTheErrorPageAndItsRetryLoadsTheList() throws Exception {
        // the digest endpoint unreachable (nothing listens on port 9) for the first load
        Field digest = CloudConfigManager.getInstance().getApi().getClass().getDeclaredField("digest");
        digest.setAccessible(true);
        final String[] url = new String[1];
        MainActivity main = startMain(() -> {
            url[0] = (String) digest.get(CloudConfigManager.getInstance().getApi());
            digest.set(CloudConfigManager.getInstance().getApi(), "http://127.0.0.1:9/digest");
            return null;
        });
        View home = fragment(main, LapinNewFragment.class).getView();
        final RecyclerView rcv = home.findViewById(R.id.rcv_main);
        final View loading = home.findViewById(R.id.ll_loading);
        waitFor("error page", () -> shows(loading, "加载失败"));
        assertEquals(0, deals(rcv));

        digest.set(CloudConfigManager.getInstance().getApi(), url[0]);
        ((android.view.ViewGroup) loading).getChildAt(0).performClick();
        waitFor("list after retry", () -> deals(rcv) == 20);
        assertTrue(loading.getVisibility() != View.VISIBLE || !shows(loading, "加载失败"));
    }

    static int position(RecyclerView rcv, Class<?> type) {
        if (rcv.getAdapter() == null) return -1;
        java.util.List<?> items = ((MultiTypeAdapter) rcv.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) if (type.isInstance(items.get(i))) return i;
        return -1;
    }

    /** The row of the first item of this type, scrolled into view. */
    static View row(RecyclerView rcv, Class<?> type) {
        int pos = position(rcv, type);
        rcv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return rcv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static Intent tapped(MainActivity main, View v) {
        MallTest.click(v);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    static String opened(Intent i) {
        return i.getComponent().getClassName().replace("com.jalvanex.lapin.activity.", "");
    }

    static String listApi(Intent i) {
        return ((com.jalvanex.lapin.activity.LapinItemListActivity.ListMessage) i.getSerializableExtra("listmsg")).getApiUrl();
    }

    static int dealId(Intent i) {
        return ((LapinItem) i.getSerializableExtra(LapinDetailActivity.PRODUCT_ITEM_EXTRA)).getProductid();
    }

    static RecyclerView homeList(MainActivity main) throws Exception {
        final RecyclerView rcv = fragment(main, LapinNewFragment.class).getView().findViewById(R.id.rcv_main);
        waitFor("home sections", () -> position(rcv, SliderItemNew.class) >= 0 && position(rcv, LapinBannerEntity.class) >= 0
                && position(rcv, HeadlinesData.class) >= 0 && position(rcv, LabangSection.class) >= 0
                && position(rcv, LimitedTimeOffer.class) >= 0 && deals(rcv) > 0);
        return rcv;
    }

    @Test
    public void theHeadSectionsShowFromTheStartAndEachTapGoesWhereItLeads() throws Exception {
        final MainActivity main = startMain();
        final RecyclerView rcv = homeList(main);

        // the slider: a tap on the slide shown opens the deal its lapin link names
        android.support.v4.view.ViewPager slides = row(rcv, SliderItemNew.class).findViewById(R.id.vp_slide);
        long t = android.os.SystemClock.uptimeMillis();
        slides.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        slides.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        Intent slide = shadowOf(main).getNextStartedActivity();
        assertEquals("LapinDetailActivity", opened(slide));
        assertEquals("1010", slide.getStringExtra(LapinDetailActivity.PRODUCT_ID_EXTRA));

        // the banner's web link opens the browser on it
        Intent banner = tapped(main, row(rcv, LapinBannerEntity.class).findViewById(R.id.iv_banner));
        assertEquals("WebBrowserActivity", opened(banner));
        Field url = com.jalvanex.lapin.activity.WebBrowserActivity.WebBrowserParams.class.getDeclaredField("url");
        url.setAccessible(true);
        assertEquals("https://www.shop.example/new", url.get(banner.getSerializableExtra("msg")));

        // the main entries, each to its screen
        View entries = row(rcv, com.jalvanex.lapin.entity.LapinShortcutEntity.class);
        assertTrue(shows(entries, "签到") && shows(entries, "商城"));
        android.widget.GridView grid = entries.findViewById(R.id.gridView);
        String[] screens = {"CheckInActivityNew", "LapinItemListActivity", "HaiTaoActivity", "LapinMallActivity"};
        for (int i = 0; i < screens.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            grid.performItemClick(null, i, i);
            assertEquals(screens[i], opened(shadowOf(main).getNextStartedActivity()));
        }

        // headlines: the line shown opens its deal, 更多 the headline list
        View headlines = row(rcv, HeadlinesData.class);
        // (Robolectric's ViewAnimator keeps no displayed child for the switcher: the line set last is the one with text)
        android.view.ViewGroup ticker = headlines.findViewById(R.id.vt_headlines);
        TextView line = (TextView) ticker.getChildAt(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String shownId = "";
        for (LapinItem item : ((HeadlinesData) ((MultiTypeAdapter) rcv.getAdapter()).getItems().get(position(rcv, HeadlinesData.class))).getItems())
            if (item.getProductName().equals(line.getText().toString())) shownId = String.valueOf(item.getProductid());
        assertTrue(java.util.Arrays.asList("1007", "1004", "1002").contains(shownId));
        line.performClick();
        assertEquals(shownId, shadowOf(main).getNextStartedActivity().getStringExtra(LapinDetailActivity.PRODUCT_ID_EXTRA));
        assertTrue(listApi(tapped(main, headlines.findViewById(R.id.btn_more))).startsWith("http://api.shop.example/toutiao"));

        // hot ranking: ranked rows of the hot list, a row opens its deal, 更多 the whole list
        View labang = row(rcv, LabangSection.class);
        assertTrue(shows(labang, "蓝牙降噪耳机 入耳式"));
        Intent hot = tapped(main, ((RecyclerView) labang.findViewById(R.id.rcv_list)).findViewHolderForAdapterPosition(0).itemView);
        assertEquals(1010, dealId(hot));
        assertTrue(listApi(tapped(main, labang.findViewById(R.id.btn_more))).startsWith("http://api.shop.example/hb"));

        // time-limited coupons: a coupon opens its deal, 更多 the coupon list
        View coupons = row(rcv, LimitedTimeOffer.class);
        assertTrue(shows(coupons, "速溶咖啡 30条装"));
        Intent coupon = tapped(main, ((RecyclerView) coupons.findViewById(R.id.rcv_list)).findViewHolderForAdapterPosition(0).itemView);
        assertEquals(1009, dealId(coupon));
        assertTrue(listApi(tapped(main, coupons.findViewById(R.id.btn_more))).startsWith("http://api.shop.example/timeCoupon"));
    }

    static int secondsLeft(View coupons) {
        int h = Integer.parseInt(((TextView) coupons.findViewById(R.id.tv_time_hour)).getText().toString());
        int m = Integer.parseInt(((TextView) coupons.findViewById(R.id.tv_time_min)).getText().toString());
        return h * 3600 + m * 60 + Integer.parseInt(((TextView) coupons.findViewById(R.id.tv_time_sec)).getText().toString());
    }

    @Test
    public void theCouponCountdownTicksTowardsTheirExpiry() throws Exception {
        RecyclerView rcv = homeList(startMain());
        View coupons = row(rcv, LimitedTimeOffer.class);
        // the coupons expire 2027-12-31T23:59:59 (device time): hours shown modulo a day
        long left = (new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2027-12-31T23:59:59").getTime() - System.currentTimeMillis()) / 1000;
        int before = secondsLeft(coupons);
        assertTrue(Math.abs(left % 86400 - before) <= 2);
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int after = secondsLeft(coupons);
        assertTrue("from " + before + " to " + after, (before - after + 86400) % 86400 >= 1 && (before - after + 86400) % 86400 <= 3);
    }

    /** What a pull past the trigger distance does: the spinner shown, the layout's listener told. */
    static void pull(android.support.v4.widget.SwipeRefreshLayout srl) throws Exception {
        Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        srl.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pullingTheListDownReloadsItsFirstPageOnceTheIntervalHasPassed() throws Exception {
        MainActivity main = startMain();
        final RecyclerView rcv = homeList(main);
        final android.support.v4.widget.SwipeRefreshLayout srl = fragment(main, LapinNewFragment.class).getView().findViewById(R.id.srl_refresh_tool);
        waitFor("second page", () -> {
            rcv.scrollBy(0, 5000);
            return deals(rcv) == 33;
        });
        rcv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // within the refresh interval of the last load a pull only spins a moment
        pull(srl);
        assertTrue(srl.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!srl.isRefreshing());
        assertEquals(33, deals(rcv));

        // past it the first page is fetched afresh
        long interval = MainActivity.refreshInterval;
        MainActivity.refreshInterval = 0;
        try {
            pull(srl);
            waitFor("refreshed", () -> !srl.isRefreshing() && deals(rcv) == 20);
        } finally {
            MainActivity.refreshInterval = interval;
        }
    }

    @Test
    public void theListStyleSwitchLaysTheDealsOutTwoARowAndKeepsTheChoice() throws Exception {
        final RecyclerView rcv = homeList(startMain());
        int firstDeal = position(rcv, LapinItem.class);
        assertEquals(R.layout.lapin_list_ltem_single_hav_btn_normal_new, rcv.getAdapter().getItemViewType(firstDeal));
        MallTest.click(row(rcv, com.jalvanex.lapin.ListItemViewProviders.HeaderItem2.class).findViewById(R.id.tv_style_switcher));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        rcv.scrollToPosition(firstDeal + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View first = rcv.findViewHolderForAdapterPosition(firstDeal).itemView, second = rcv.findViewHolderForAdapterPosition(firstDeal + 1).itemView;
        assertEquals(R.layout.lapin_list_ltem_single_have_btn_grid_new, rcv.getAdapter().getItemViewType(firstDeal));
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight());

        // a new start of the app keeps the grid
        RecyclerView again = homeList(startMain());
        assertEquals(R.layout.lapin_list_ltem_single_have_btn_grid_new, again.getAdapter().getItemViewType(position(again, LapinItem.class)));
    }
}
