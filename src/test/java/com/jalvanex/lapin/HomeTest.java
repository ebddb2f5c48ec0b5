/*
 * Robolectric tests that start the app from its splash screen, reach MainActivity, and drive the
 * home tab and the screens it opens. They cover the column tabs and their editor, the category
 * pages, the filter bar, paging, pull to refresh, the head sections, deep links and the list
 * screens. startMain clears the static click-throttle time and drops the cloud-config sticky
 * event. It then waits for a fresh config event and builds MainActivity from the intent the splash
 * started. Most assertions read the item lists of MultiTypeAdapter-backed RecyclerViews through
 * the counting helpers, polled by waitFor. Tests that change static state, such as the column and
 * category singletons, the digest url or MainActivity.refreshInterval, release or restore it so
 * the next test starts clean.
 */
package com.jalvanex.lapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.jalvanex.lapin.ListItemViewProviders.CountdownItem;
import com.jalvanex.lapin.activity.AllMallActivity;
import com.jalvanex.lapin.activity.HaiTaoActivity;
import com.jalvanex.lapin.activity.LapinActivityActivity;
import com.jalvanex.lapin.activity.LapinItemListActivity;
import com.jalvanex.lapin.activity.LapinWebActivity;
import com.jalvanex.lapin.activity.MallListActivity;
import com.jalvanex.lapin.activity.PushListActivity;
import com.jalvanex.lapin.activity.RecommendActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.activity.TopicNewActivity;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.FubaoItem;
import com.jalvanex.lapin.entity.HaitaoItem;
import com.jalvanex.lapin.entity.HotMall;
import com.rensadex.multitypeadapter.ListFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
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

    /**
     * Polls at most 300 rounds. Each round advances the main looper by 100 ms of its clock, checks
     * the condition, then sleeps 30 ms of real time. The worst case is therefore about 30 s of
     * looper time before the AssertionError naming what. An exception thrown by cond is not caught
     * here, so it ends the wait at once; the waits below that may hit a missing fragment or view
     * catch it inside their lambda.
     */
    static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.call()) return;
            // The real sleep gives work on other threads time to finish before the next round
            // idles the looper again.
            Thread.sleep(30);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The app's start: the splash, then the MainActivity it opens. */
    static MainActivity startMain() throws Exception {
        // No hook: MainActivity is built as soon as the cloud config has landed.
        return startMain(null);
    }

    /**
     * beforeMain runs after the refreshed config has replaced the API urls but before MainActivity
     * is built. A change it makes to the config is therefore not overwritten and is the one the
     * home's first load sees.
     */
    static MainActivity startMain(Callable<Void> beforeMain) throws Exception {
        // the click throttle's time is static and outlives the previous test's clock
        Field last = com.jalvanex.lapin.utils.ClickThrottle.class.getDeclaredField("lastClickTime");
        // The field is private and static, so setAccessible is needed and set takes null as its
        // target.
        last.setAccessible(true);
        // Writing 0 makes the first click of this test count as if no click came before it.
        last.set(null, 0L);
        // the cloud config refreshed from the server replaces the API urls: let it land first
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(com.jalvanex.lapin.holder.TextValue.class);
        // setup() takes the splash through create, start and resume, so it schedules whatever
        // opens the next screen.
        android.app.Activity splash = Robolectric.buildActivity(com.jalvanex.lapin.activity.SplashActivity.class).setup().get();
        // 600 ms of looper time lets the splash's delayed work run before the wait below starts
        // polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The sticky event was removed first, so this only passes on a TextValue posted during
        // this start, not one left from an earlier test.
        waitFor("cloud config", () -> org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(com.jalvanex.lapin.holder.TextValue.class) != null);
        if (beforeMain != null) beforeMain.call();
        // MainActivity is built with the exact intent the splash started, so it sees the same
        // extras a real launch would.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * Fails with an AssertionError when no fragment of the type is found. The waits in the
     * category tests catch that error to keep polling until the fragment exists.
     */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        T found = find(main.getSupportFragmentManager().getFragments(), type);
        if (found == null) throw new AssertionError("no " + type.getSimpleName());
        return found;
    }

    /**
     * Depth first in manager order: a fragment is matched before its children, and only added
     * fragments are searched into. The first match wins; null when the whole tree has none.
     */
    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Counts only LapinItem rows, skipping sliders, banners, section headers and footers. The
     * adapter must already be a MultiTypeAdapter, which is why the waits below check getAdapter()
     * for null before calling this.
     */
    static int deals(RecyclerView rcv) {
        int n = 0;
        for (Object o : ((MultiTypeAdapter) rcv.getAdapter()).getItems()) if (o instanceof LapinItem) n++;
        return n;
    }

    /**
     * A view that is not VISIBLE, gone or invisible, ends the search along its branch, so text
     * under a hidden parent counts as not shown. The match is a substring match, so "加载失败" is
     * found inside a longer message.
     */
    static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Tab titles in display order. String.valueOf turns a tab with no text into "null" instead of
     * failing.
     */
    static java.util.List<String> tabs(View root, int tabLayoutId) {
        android.support.design.widget.TabLayout tl = root.findViewById(tabLayoutId);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < tl.getTabCount(); i++) titles.add(String.valueOf(tl.getTabAt(i).getText()));
        return titles;
    }

    /**
     * A title not among the tabs gives indexOf -1. getTabAt(-1) returns null, so the select() call
     * then throws a NullPointerException.
     */
    static void selectTab(View root, int tabLayoutId, String title) {
        android.support.design.widget.TabLayout tl = root.findViewById(tabLayoutId);
        tl.getTabAt(tabs(root, tabLayoutId).indexOf(title)).select();
    }

    /** Opens the column editor under the tabs, takes out the column and adds it back (at the end), closes the editor. */
    static void moveColumnToTheEnd(View root, String title) throws Exception {
        // The same button opens the editor here and closes it at the end of this method.
        MallTest.click(root.findViewById(R.id.ib_toggle_cat));
        RecyclerView user = root.findViewById(R.id.rv_custom_user);
        RecyclerView all = root.findViewById(R.id.rv_custom_all);
        // The user's column list fills in after the editor opens, so the title is awaited before
        // it is touched.
        waitFor("column editor", () -> MallTest.findText(user, title) != null);
        ((View) MallTest.findText(user, title).getParent()).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The row holding the delete control sits three parents above the title's TextView. A
        // change in the editor row's nesting changes this walk.
        View item = (View) MallTest.findText(user, title).getParent().getParent().getParent();
        MallTest.click(item.findViewById(R.id.iv_custom_delete));
        // Both sides are checked, so the column has really left the user list and appeared in the
        // full list, not just been drawn twice.
        waitFor("column taken out", () -> MallTest.findText(all, title) != null && MallTest.findText(user, title) == null);
        // Tapping the title in the full list adds it back to the user list, which the javadoc
        // above says puts it at the end.
        MallTest.click((View) MallTest.findText(all, title).getParent());
        waitFor("column added back", () -> MallTest.findText(user, title) != null);
        MallTest.click(root.findViewById(R.id.ib_toggle_cat));
        // Lets the editor's closing settle before the caller reads the tab titles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aColumnMovedInTheEditorKeepsItsPlaceAfterARestart() throws Exception {
        MainActivity main = startMain();
        View home = fragment(main, LapinNewFragment.class).getView();
        // The four tabs in their first order, before any edit.
        assertEquals(java.util.Arrays.asList("首页", "数码", "食品", "分类"), tabs(home, R.id.tabLayout));
        moveColumnToTheEnd(home, "数码");
        // After the move 数码 comes last and the other three keep their relative order.
        assertEquals(java.util.Arrays.asList("首页", "食品", "分类", "数码"), tabs(home, R.id.tabLayout));

        // a new start of the tab: the helper read afresh from what was saved, the columns refetched
        com.jalvanex.lapin.column.LapinColumnHelper.getInstance().release();
        MainActivity again = startMain();
        View home2 = fragment(again, LapinNewFragment.class).getView();
        // The restarted tab refetches its columns, so the four titles are awaited before their
        // order is compared.
        waitFor("restarted tabs", () -> tabs(home2, R.id.tabLayout).size() == 4);
        assertEquals(java.util.Arrays.asList("首页", "食品", "分类", "数码"), tabs(home2, R.id.tabLayout));
        // Released again so this test's singleton state does not carry into the next test.
        com.jalvanex.lapin.column.LapinColumnHelper.getInstance().release();
    }

    @Test
    public void categoryColumnListsEachCategoryAndAReorderedCategoryIsKept() throws Exception {
        MainActivity main = startMain();
        View home = fragment(main, LapinNewFragment.class).getView();
        selectTab(home, R.id.tabLayout, "分类");
        // CatFragment only exists after the 分类 tab has been selected and built. fragment() throws
        // until then, so the AssertionError is caught and the poll goes on. Five tabs means 全部
        // plus four categories.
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
        // The adapter is checked first because deals() casts and walks it. 20 is one page of deals
        // under 全部.
        waitFor("all deals", () -> all.getAdapter() != null && deals(all) == 20);

        // the panel: 数码家电 dragged behind 家居日用 (what ItemTouchHelper calls on a drag), then tapped
        MallTest.click(root.findViewById(R.id.ib_toggle_cat));
        final RecyclerView panel = root.findViewById(R.id.rcv_filter_pannel);
        // Four panel rows: the four categories without 全部.
        waitFor("category panel", () -> panel.getChildCount() == 4);
        // CategoryDragCallback is an inner class, so it is created through the fragment instance.
        CatFragment.CategoryDragCallback drag = cat.new CategoryDragCallback();
        // Panel positions 0 and 2 are 数码家电 and 家居日用, from the panel order 数码家电, 食品生鲜, 家居日用, 服饰鞋包.
        RecyclerView.ViewHolder from = panel.findViewHolderForAdapterPosition(0), to = panel.findViewHolderForAdapterPosition(2);
        assertTrue(drag.onMove(panel, from, to));
        // onMove checks the move and onMoved carries it out, as ItemTouchHelper would during a
        // drag. Moving 0 to 2 gives the order 食品生鲜, 家居日用, 数码家电, 服饰鞋包.
        drag.onMoved(panel, from, 0, to, 2, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Tapping the moved category picks it, which should also close the panel and switch the
        // pager.
        MallTest.click((View) MallTest.findText(panel, "数码家电").getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(java.util.Arrays.asList("全部", "食品生鲜", "家居日用", "数码家电", "服饰鞋包"), tabs(root, R.id.tl_category));
        // Index 3, not 2: the tabs have 全部 at 0, so panel position 2 plus one puts 数码家电 at tab 3.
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
        // Cleared again so the reordered list does not leak into other tests.
        com.jalvanex.lapin.helper.CategoryListManager.clearInstance();
    }

    /**
     * Returns an empty list while the adapter is missing, so waits can poll this before the list
     * is built. Only LapinItem rows give ids, in list order.
     */
    static java.util.List<Integer> ids(RecyclerView rcv) {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        if (rcv.getAdapter() == null) return ids;
        for (Object o : ((MultiTypeAdapter) rcv.getAdapter()).getItems()) if (o instanceof LapinItem) ids.add(((LapinItem) o).getProductid());
        return ids;
    }

    /** The 数码 tab of the home page, selected; the view of its column. */
    static View digitalColumn(MainActivity main, View home) {
        // Selecting the tab is enough for its ColumnItemFragment to be among the home fragment's
        // children.
        selectTab(home, R.id.tabLayout, "数码");
        ColumnItemFragment digital = null;
        // The column is matched by the title in its "lapinColumnEntity" argument, and the last
        // match wins. With no match, digital stays null and getView() throws a
        // NullPointerException.
        for (Fragment f : fragment(main, LapinNewFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof ColumnItemFragment && "数码".equals(((com.jalvanex.lapin.entity.LapinColumnEntity) f.getArguments().getSerializable("lapinColumnEntity")).getTitle())) digital = (ColumnItemFragment) f;
        }
        return digital.getView();
    }

    /** The filter panel slid in over the home tab, once its hot malls show. */
    static View filterPanel(View home) throws Exception {
        // The mall list is part of the filter panel, so the panel is found from it.
        View pop = home.findViewById(R.id.rcv_filter_mallList);
        assertNotNull(pop);
        while (!(pop.getParent() instanceof com.jalvanex.lapin.controls.FilterBarSupportLayout)) pop = (View) pop.getParent();
        final View panel = pop;
        // The hot malls arrive from the server, so the panel is returned only once the mall tapped
        // in the filter test is drawn.
        waitFor("hot malls", () -> MallTest.findText(panel, "京东") != null);
        return panel;
    }

    @Test
    public void aColumnsFilterBarSortsAndNarrowsWhatItAsksFor() throws Exception {
        MainActivity main = startMain();
        final View home = fragment(main, LapinNewFragment.class).getView();
        final View column = digitalColumn(main, home);
        final RecyclerView list = column.findViewById(R.id.rcv_list);
        // Four deals make up this column's first page.
        waitFor("column deals", () -> ids(list).size() == 4);
        // The server's order, before any sort: 1010, 1008, 1004, 1001.
        assertEquals(java.util.Arrays.asList(1010, 1008, 1004, 1001), ids(list));

        // price, first tap: the dearest first (sorttype=5)
        MallTest.click(column.findViewById(R.id.btn_filter_price));
        // Sorting dearest first gives 1008, 1010, 1001, 1004. Together with the minimum-price test
        // this means 1008 is 249, 1010 is 199, 1001 is 149 and 1004 is 79.
        waitFor("by price", () -> ids(list).equals(java.util.Arrays.asList(1008, 1010, 1001, 1004)));

        // the filter panel slides in over the home tab: 京东 only, 100 to 200
        MallTest.click(column.findViewById(R.id.btn_filter_filter));
        final View panel = filterPanel(home);
        // Tapping the mall's row selects it as the only mall.
        MallTest.click((View) MallTest.findText(panel, "京东").getParent());
        ((TextView) panel.findViewById(R.id.et_min_price)).setText("100");
        ((TextView) panel.findViewById(R.id.et_max_price)).setText("200");
        // The OK button applies mall and price range together, on top of the price sort still in
        // force.
        MallTest.click(panel.findViewById(R.id.btn_filter_ok));
        // From 249, 199, 149 and 79, the range 100 to 200 keeps 199 (1010) and 149 (1001), still
        // dearest first.
        waitFor("filtered", () -> ids(list).equals(java.util.Arrays.asList(1010, 1001)));
    }

    @Test
    public void aColumnsFilterWithOnlyAMinimumPriceKeepsTheDearerDeals() throws Exception {
        MainActivity main = startMain();
        final View home = fragment(main, LapinNewFragment.class).getView();
        final View column = digitalColumn(main, home);
        final RecyclerView list = column.findViewById(R.id.rcv_list);
        // No sort tapped here, so the list stays in server order 1010, 1008, 1004, 1001.
        waitFor("column deals", () -> ids(list).size() == 4);

        // 150 and up, no maximum: 199 and 249 stay, 149 and 79 go
        MallTest.click(column.findViewById(R.id.btn_filter_filter));
        final View panel = filterPanel(home);
        ((TextView) panel.findViewById(R.id.et_min_price)).setText("150");
        // The maximum field is left empty, so only the lower bound applies.
        MallTest.click(panel.findViewById(R.id.btn_filter_ok));
        // Only 1010 (199) and 1008 (249) reach 150, and they stay in server order.
        waitFor("filtered", () -> ids(list).equals(java.util.Arrays.asList(1010, 1008)));
    }

    @Test
    public void homeListsTheDigestPagesOnAtTheEndAndATapOpensTheDeal() throws Exception {
        MainActivity main = startMain();
        final RecyclerView rcv = fragment(main, LapinNewFragment.class).getView().findViewById(R.id.rcv_main);
        // Any deal at all shows the first page has landed.
        waitFor("first page", () -> deals(rcv) > 0);
        // The home's first digest page holds 20 deals.
        assertEquals(20, deals(rcv));

        // scrolling to the end asks for the page after the last deal shown (33 digest deals in the data)
        waitFor("second page", () -> {
            // Each poll scrolls another 5000 px, so the end of the list is reached and the next
            // page is asked for while waiting.
            rcv.scrollBy(0, 5000);
            return deals(rcv) > 20;
        });
        // 20 plus the remaining 13 makes all 33 digest deals, with no duplicates or gaps.
        assertEquals(33, deals(rcv));
        waitFor("no-more footer", () -> {
            rcv.scrollBy(0, 5000);
            // The footer text appears once a load returns nothing more.
            return shows(rcv, "扯到底了");
        });

        int firstDeal = 0;
        while (!(((MultiTypeAdapter) rcv.getAdapter()).getItems().get(firstDeal) instanceof LapinItem)) firstDeal++;
        rcv.scrollToPosition(firstDeal);
        // A second of looper time lets the scroll lay out and bind that row, so its view holder
        // exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View first = rcv.findViewHolderForAdapterPosition(firstDeal).itemView;
        first.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(LapinDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole LapinItem as an extra, and the first deal is 1010.
        assertEquals(1010, ((LapinItem) detail.getSerializableExtra(LapinDetailActivity.PRODUCT_ITEM_EXTRA)).getProductid());
    }

    @Test
    public void aFailedDigestShowsTheErrorPageAndItsRetryLoadsTheList() throws Exception {
        // the digest endpoint unreachable (nothing listens on port 9) for the first load
        Field digest = CloudConfigManager.getInstance().getApi().getClass().getDeclaredField("digest");
        digest.setAccessible(true);
        // A one-element array lets the lambda hand the original url back out, since a captured
        // local must be effectively final.
        final String[] url = new String[1];
        MainActivity main = startMain(() -> {
            url[0] = (String) digest.get(CloudConfigManager.getInstance().getApi());
            // Written in the hook, after the refreshed config has landed, so the config does not
            // overwrite it before the first load.
            digest.set(CloudConfigManager.getInstance().getApi(), "http://127.0.0.1:9/digest");
            return null;
        });
        View home = fragment(main, LapinNewFragment.class).getView();
        final RecyclerView rcv = home.findViewById(R.id.rcv_main);
        final View loading = home.findViewById(R.id.ll_loading);
        // The loading view turns into the error page once the request fails.
        waitFor("error page", () -> shows(loading, "加载失败"));
        // Nothing from the failed load reached the list.
        assertEquals(0, deals(rcv));

        // The real url goes back first, so the retry below reaches the server.
        digest.set(CloudConfigManager.getInstance().getApi(), url[0]);
        ((android.view.ViewGroup) loading).getChildAt(0).performClick();
        waitFor("list after retry", () -> deals(rcv) == 20);
        // Either the loading view is gone or it no longer shows the error text.
        assertTrue(loading.getVisibility() != View.VISIBLE || !shows(loading, "加载失败"));
    }

    // ---- the list screens the home opens (W-home-lists)

    @After
    public void closeOpened() throws Exception {
        // Each test ends with MallTest's drain.
        new MallTest().drain();
    }

    @Before
    public void wakeTheBus() throws Exception {
        // Each test begins with MallTest's wakeTheBus, shared with the mall tests.
        new MallTest().wakeTheBus();
    }

    /** The list the screen shows: its ListFragment that is visible to the user. */
    static RecyclerView shownList(android.support.v4.app.FragmentActivity a) {
        // The first ListFragment with the user-visible hint and a view is taken. A pager keeps its
        // neighbours' fragments alive, and checking the hint skips those. Returns null when none
        // qualifies yet; count() accepts that null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListFragment && f.getUserVisibleHint() && f.getView() != null) return f.getView().findViewById(R.id.rcv_list);
        }
        return null;
    }

    /**
     * 0 for a missing list or an adapter of any other type, so waits can poll this before the list
     * exists.
     */
    static int count(RecyclerView rcv, Class<?> type) {
        int n = 0;
        if (rcv != null && rcv.getAdapter() instanceof MultiTypeAdapter) {
            for (Object o : ((MultiTypeAdapter) rcv.getAdapter()).getItems()) if (type.isInstance(o)) n++;
        }
        return n;
    }

    /**
     * The link is handled from a plain MainActivity, as a tap on an in-app link would be. The
     * assert fails at once when handleScheme reports the link as unhandled, and the screen class
     * is then followed from that activity.
     */
    static <T extends Activity> T openLink(String link, Class<T> screen) {
        MainActivity main = MallTest.open(MainActivity.class, null);
        assertTrue(SchemeActivity.handleScheme(main, link, true));
        return MallTest.follow(main, screen);
    }

    /**
     * String.valueOf turns a null title into "null", so a missing title fails the comparison
     * instead of throwing.
     */
    static String title(android.support.v7.app.AppCompatActivity a) {
        return String.valueOf(a.getSupportActionBar().getTitle());
    }

    @Test
    public void timeCouponShortcutListsTheCouponsUnderTheirCountdown() throws Exception {
        final LapinItemListActivity list = openLink("lapin://shop.example/?appinsidepage=timecoupon", LapinItemListActivity.class);
        // Two coupons in the data.
        waitFor("coupons", () -> count(shownList(list), LapinItem.class) == 2);
        assertEquals("限时优惠券", title(list));
        List<?> items = ((MultiTypeAdapter) shownList(list).getAdapter()).getItems();
        // The countdown header is the first row, above the coupons.
        assertTrue(items.get(0) instanceof CountdownItem);
        // the header counts down to the first coupon's expiry (hours wrap at a day)
        final View header = shownList(list).findViewHolderForAdapterPosition(0).itemView;
        // Milliseconds to seconds, then modulo a day because the header's hours wrap at 24. For
        // example, 90000 s left shows as 3600 s, that is 01:00:00.
        long expected = (((LapinItem) items.get(1)).getExpiredTimestamp() - System.currentTimeMillis()) / 1000 % 86400;
        int shown = 0;
        for (int id : new int[]{R.id.tv_time_hour, R.id.tv_time_min, R.id.tv_time_sec}) {
            // Reads hours, minutes and seconds as base-60 digits. For 05, 03, 09: (5 × 60 + 3) ×
            // 60 + 9 = 18189 = 5 × 3600 + 3 × 60 + 9.
            shown = shown * 60 + Integer.parseInt(((TextView) header.findViewById(id)).getText().toString());
        }
        // Three seconds of slack either way. A gap of 86397 or more is the same slack across the
        // day wrap: expected 1 with shown 86399 differ by 86398.
        assertTrue("shown " + shown + " expected " + expected, Math.abs(shown - expected) <= 3 || Math.abs(shown - expected) >= 86397);
    }

    @Test
    public void hotRankingLinkListsItsColumnUnderItsTitle() throws Exception {
        // the home's 辣榜 link (homeUISetting LabangLink): a custom column paged by the last deal
        final LapinItemListActivity list = openLink("lapin://shop.example/?appinsidepage=lapinlist&title=%E8%BE%A3%E6%A6%9C"
                + "&api=http%3A%2F%2Fapi.shop.example%2Fhb", LapinItemListActivity.class);
        // The column's five deals come from the api named in the link.
        waitFor("column deals", () -> count(shownList(list), LapinItem.class) == 5);
        // The title parameter of the link becomes the toolbar title.
        assertEquals("辣榜", title(list));
        // This list shows no filter bar.
        assertEquals(View.GONE, list.findViewById(R.id.rl_labang_filter).getVisibility());
    }

    @Test
    public void mallCouponListShowsTheMallsDealsWithoutAStyleSwitch() throws Exception {
        // its opener (FubaoFragment's mall grid) is in no tab the app shows: opened as that grid does
        MainActivity main = MallTest.open(MainActivity.class, null);
        // The mall's id and name, as the mall grid would pass them.
        LapinItemListActivity.openMall(main, 2, "天猫");
        final LapinItemListActivity list = MallTest.follow(main, LapinItemListActivity.class);
        // This list's rows are FubaoItem wrappers, not bare LapinItem rows.
        waitFor("mall deals", () -> count(shownList(list), FubaoItem.class) == 3);
        assertEquals("天猫优惠券", title(list));
        // The list-style switch is hidden in the toolbar menu for this list.
        assertTrue(!((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_list_style).isVisible());
    }

    @Test
    public void categoryLinkPagesOnFromTheLastDealShown() throws Exception {
        // category 3 holds 26 deals: a page of 20, then the 6 after the last one shown
        final LapinItemListActivity list = openLink("lapin://shop.example/?category=3", LapinItemListActivity.class);
        // The first page of category 3.
        waitFor("first page", () -> count(shownList(list), LapinItem.class) == 20);
        // The category id in the link resolves to its name as the title.
        assertEquals("家居日用", title(list));
        final RecyclerView rcv = shownList(list);
        // Scrolling on each poll reaches the end and asks for the page after the last deal shown.
        waitFor("second page", () -> {
            rcv.scrollBy(0, 5000);
            return count(rcv, LapinItem.class) > 20;
        });
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (Object o : ((MultiTypeAdapter) rcv.getAdapter()).getItems()) if (o instanceof LapinItem) ids.add(((LapinItem) o).getProductid());
        assertEquals(26, count(rcv, LapinItem.class));
        // 26 rows and 26 distinct ids: the second page starts after the last deal shown, so
        // nothing is repeated.
        assertEquals(26, ids.size());
    }

    @Test
    public void aPullToRefreshWhileTheNextPageLoadsLeavesTheListWhole() throws Exception {
        final LapinItemListActivity list = openLink("lapin://shop.example/?category=3", LapinItemListActivity.class);
        waitFor("first page", () -> count(shownList(list), LapinItem.class) == 20);
        final RecyclerView rcv = shownList(list);
        // the end reached (the next page asked for), then a pull on the list before that page lands
        for (int i = 0; i < 10; i++) rcv.scrollBy(0, 5000);
        android.support.v4.widget.SwipeRefreshLayout swipe = list.findViewById(R.id.srl_refresh_tool);
        // A real pull gesture is not simulated; the layout's private listener is called directly,
        // as a pull past the trigger would call it.
        Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The count differs from 20 and from 0 only once the loads have settled past a bare first
        // page or an emptied list.
        waitFor("the page landed", () -> count(rcv, LapinItem.class) != 20 && count(rcv, LapinItem.class) != 0);
        // 26 rows: the refresh and the pending page together leave the full category once, with no
        // lost or doubled page.
        assertEquals(26, count(rcv, LapinItem.class));
    }

    @Test
    public void pagingCursorIsTheDealOfTheLastRowWhateverItsWrapper() {
        LapinItem deal = new LapinItem();
        deal.setProductid(2024);
        List<Object> rows = new ArrayList<>();
        // With no rows there is no last id, so only the end string is added, after a "?".
        assertEquals("u?count=20", new Api("u").addEndStr("count=20").addLastId("productid", rows).toString());
        rows.add(new CountdownItem());
        rows.add(new HaitaoItem(deal));
        // The last row wraps the deal in a HaitaoItem, and its product id becomes the cursor after
        // a "?".
        assertEquals("u?productid=2024", new Api("u").addLastId("productid", rows).toString());
        rows.add(new FubaoItem(deal));
        // The url already holds a query, so the cursor is joined with "&"; a FubaoItem wrapper
        // gives the same id.
        assertEquals("u?a=1&productid=2024", new Api("u?a=1").addLastId("productid", rows).toString());
        rows.add(new CountdownItem());
        // The cursor comes from the last row only: a CountdownItem there carries no deal, so the
        // url is left unchanged.
        assertEquals("u", new Api("u").addLastId("productid", rows).toString());
    }

    @Test
    public void dailyPicksOpenOnTodayWithATabPerDay() throws Exception {
        final PushListActivity push = openLink("lapin://shop.example/?appinsidepage=dailychosen", PushListActivity.class);
        // Today's page has loaded once it holds any deal.
        waitFor("today's picks", () -> count(shownList(push), LapinItem.class) > 0);
        TabLayout tabs = push.findViewById(R.id.tablayout);
        assertEquals("今天", tabs.getTabAt(0).getText().toString());
        assertEquals("昨天", tabs.getTabAt(1).getText().toString());
        // The pager opens on index 0, the 今天 tab.
        assertEquals(0, ((ViewPager) push.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("每日精选", title(push));
    }

    @Test
    public void topicLinkShowsTheTopicAndASubTopicTabEach() throws Exception {
        final TopicNewActivity topic = openLink("lapin://shop.example/?specialtopic=5", TopicNewActivity.class);
        final TextView name = topic.findViewById(R.id.tv_title_toolbar);
        // The topic name arrives from the server, so it is awaited in the toolbar.
        waitFor("topic", () -> "年终好物专题".equals(name.getText().toString()));
        TabLayout tabs = topic.findViewById(R.id.tl_topic);
        // Two sub-topics give two tabs.
        assertEquals(2, tabs.getTabCount());
        assertEquals("吃货清单", tabs.getTabAt(1).getText().toString());
        // The first sub-topic's page is the one shown, with four deals.
        waitFor("first sub-topic's deals", () -> count(shownList(topic), LapinItem.class) == 4);

        // a topic whose color lacks its "#" still gets its tabs
        final TopicNewActivity plain = openLink("lapin://shop.example/?specialtopic=6", TopicNewActivity.class);
        final TabLayout plainTabs = plain.findViewById(R.id.tl_topic);
        // Topic 6 carries a color without its leading "#", and the tabs still appear.
        waitFor("topic with a malformed color", () -> plainTabs.getTabCount() == 2);
        assertEquals("文具", plainTabs.getTabAt(1).getText().toString());
    }

    @Test
    public void haitaoShortcutListsTheCrossBorderDealsUnderCategoryTabs() throws Exception {
        final HaiTaoActivity haitao = openLink("lapin://shop.example/?appinsidepage=haitao", HaiTaoActivity.class);
        final TabLayout tabs = haitao.findViewById(R.id.tl_category);
        // Two cross-border deals in the first list, and five category tabs with 全部 in front.
        waitFor("haitao deals and tabs", () -> count(shownList(haitao), HaitaoItem.class) == 2 && tabs.getTabCount() == 5);
        // the haitao focus slide heads the page
        waitFor("haitao slides", () -> haitao.findViewById(R.id.rl_slide_container).getVisibility() == View.VISIBLE);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("数码家电", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void allMallsListTheMallsByCategoryAndAMallOpensItsDeals() throws Exception {
        // the fubao tab's mall row: 全部商家
        MainActivity main = startMain();
        ((com.jalvanex.lapin.controls.bottomnav.AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        final View[] allButton = new View[1];
        // The fubao fragment, its view and the mall row arrive one after another. Both a missing
        // fragment and a null view are caught so the poll can go on.
        waitFor("fubao mall row", () -> {
            try {
                RecyclerView rcv = fragment(main, com.jalvanex.lapin.fragment.FubaoHomeFragment.class).getView().findViewById(R.id.rcv_main);
                allButton[0] = rcv.findViewById(R.id.ll_mall_all);
                return allButton[0] != null;
            } catch (AssertionError | NullPointerException e) {
                return false;
            }
        });
        MallTest.click(allButton[0]);
        AllMallActivity all = MallTest.follow(main, AllMallActivity.class);
        final RecyclerView cats = all.findViewById(R.id.rcv_main);
        // Two mall categories.
        waitFor("mall categories", () -> cats.getAdapter().getItemCount() == 2);
        cats.measure(0, 0);
        // A fixed 1080 × 3000 layout makes the RecyclerView create its child rows so they can be
        // read.
        cats.layout(0, 0, 1080, 3000);
        View first = cats.getChildAt(0);
        assertEquals("综合商城", ((TextView) first.findViewById(R.id.tv_mall_cat)).getText().toString());
        RecyclerView malls = first.findViewById(R.id.rcv_list);
        // The first category's inner list holds four malls.
        assertEquals(4, malls.getAdapter().getItemCount());
        malls.measure(0, 0);
        // The inner list is laid out by hand too, so its holders exist.
        malls.layout(0, 0, 1080, 1000);
        // The mall at position 1 is opened.
        MallTest.click(malls.findViewHolderForAdapterPosition(1).itemView);

        // 天猫: its info, then its deals
        final MallListActivity mall = MallTest.follow(all, MallListActivity.class);
        // The mall's three deals.
        waitFor("mall deals", () -> count(shownList(mall), LapinItem.class) == 3);
        assertEquals("天猫", title(mall));
        // A single HotMall row heads the list with the mall's info.
        assertEquals(1, count(shownList(mall), HotMall.class));
    }

    @Test
    public void activityLinkShowsTheCurrentPromotionsAndATapOpensOne() throws Exception {
        MainActivity main = startMain();
        assertTrue(SchemeActivity.handleScheme(main, "lapin://shop.example/?appinsidepage=activity", true));
        LapinActivityActivity grid = MallTest.follow(main, LapinActivityActivity.class);
        RecyclerView rcv = grid.findViewById(R.id.rcv_activity);
        // No poll here; half a second of looper time is enough for the grid to fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, rcv.getAdapter().getItemCount());
        rcv.measure(0, 0);
        // Laying out 2000 px high binds all three cards so their holders can be read.
        rcv.layout(0, 0, 1080, 2000);
        // the third ran in 2020: its card stays hidden
        assertEquals(View.GONE, rcv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.card_list_item).getVisibility());
        View second = rcv.findViewHolderForAdapterPosition(1).itemView;
        // The second promotion is the one tapped.
        assertEquals("数码狂欢", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        MallTest.click(second);
        Intent web = shadowOf(grid).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        Object params = web.getSerializableExtra("msg");
        // The params object's url field is private, so it is read through reflection.
        Field url = params.getClass().getDeclaredField("url");
        url.setAccessible(true);
        // The browser gets the promotion's page url.
        assertEquals("https://www.shop.example/act/digital", url.get(params));

        // the first card's holder reused for the second (no time), then for the ended one
        RecyclerView.ViewHolder first = rcv.findViewHolderForAdapterPosition(0);
        // The first promotion has a time, so its time view shows.
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.tv_time).getVisibility());
        rcv.getAdapter().onBindViewHolder(first, 1);
        // Rebinding the same holder to a promotion with no time hides the time view, so a reused
        // holder does not keep the first card's time.
        assertEquals(View.GONE, first.itemView.findViewById(R.id.tv_time).getVisibility());
        rcv.getAdapter().onBindViewHolder(first, 2);
        // Binding it to the ended promotion hides the whole card.
        assertEquals(View.GONE, first.itemView.findViewById(R.id.card_list_item).getVisibility());
    }

    @Test
    public void deviceLinkRecommendsTheDealsOfEachDeviceCategory() throws Exception {
        MainActivity main = startMain();
        // The name parameter names the device.
        assertTrue(SchemeActivity.handleScheme(main, "lapin://shop.example/?appinsidepage=devicelist&name=Pixel%207", true));
        final RecommendActivity rec = MallTest.follow(main, RecommendActivity.class);
        // The device name is followed by " 相关推荐" in the title.
        assertEquals("Pixel 7 相关推荐", title(rec));
        TabLayout tabs = rec.findViewById(R.id.tl_recommend);
        // Two device categories give two tabs, and the first one is shown.
        assertEquals(2, tabs.getTabCount());
        assertEquals("数码配件", tabs.getTabAt(0).getText().toString());
        // The first tab's four deals.
        waitFor("digital deals", () -> count(shownList(rec), LapinItem.class) == 4);
    }

    @Test
    public void webPageShowsItsTitleAndLoadsItsUrl() throws Exception {
        MainActivity main = MallTest.open(MainActivity.class, null);
        // The page title and its url.
        LapinWebActivity.start(main, "辣品公告", "https://www.shop.example/notice");
        LapinWebActivity web = MallTest.follow(main, LapinWebActivity.class);
        assertEquals("辣品公告", title(web));
        // The WebView's shadow records the last url loaded.
        assertEquals("https://www.shop.example/notice", shadowOf((android.webkit.WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    static int position(RecyclerView rcv, Class<?> type) {
        // -1 when the adapter is missing or no item matches; otherwise the index of the first
        // match.
        if (rcv.getAdapter() == null) return -1;
        java.util.List<?> items = ((MultiTypeAdapter) rcv.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) if (type.isInstance(items.get(i))) return i;
        return -1;
    }

    /** The row of the first item of this type, scrolled into view. */
    static View row(RecyclerView rcv, Class<?> type) {
        // The item type must be present: -1 from position leaves no holder to return.
        int pos = position(rcv, type);
        rcv.scrollToPosition(pos);
        // Idling lets the scroll lay out and bind the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return rcv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static Intent tapped(MainActivity main, View v) {
        MallTest.click(v);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails the test when the tap opened nothing.
        assertNotNull(next);
        return next;
    }

    static String opened(Intent i) {
        // Strips the activity package prefix; a class outside that package keeps its full name.
        return i.getComponent().getClassName().replace("com.jalvanex.lapin.activity.", "");
    }

    static String listApi(Intent i) {
        // List screens get their api url in the "listmsg" ListMessage extra.
        return ((com.jalvanex.lapin.activity.LapinItemListActivity.ListMessage) i.getSerializableExtra("listmsg")).getApiUrl();
    }

    static int dealId(Intent i) {
        // The detail screen's deal is the LapinItem in PRODUCT_ITEM_EXTRA.
        return ((LapinItem) i.getSerializableExtra(LapinDetailActivity.PRODUCT_ITEM_EXTRA)).getProductid();
    }

    static RecyclerView homeList(MainActivity main) throws Exception {
        final RecyclerView rcv = fragment(main, LapinNewFragment.class).getView().findViewById(R.id.rcv_main);
        // Waits for all five head sections and at least one deal, so the tests below can find each
        // row.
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
        // A DOWN and an UP at (10, 10), 50 ms apart, make a tap through the pager's own touch
        // handling rather than performClick.
        slides.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        slides.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        Intent slide = shadowOf(main).getNextStartedActivity();
        assertEquals("LapinDetailActivity", opened(slide));
        // The slide passes only the deal's id as a string, unlike the list rows, which pass the
        // whole LapinItem.
        assertEquals("1010", slide.getStringExtra(LapinDetailActivity.PRODUCT_ID_EXTRA));

        // the banner's web link opens the browser on it
        Intent banner = tapped(main, row(rcv, LapinBannerEntity.class).findViewById(R.id.iv_banner));
        assertEquals("WebBrowserActivity", opened(banner));
        // WebBrowserParams keeps its url private, so it is read through reflection.
        Field url = com.jalvanex.lapin.activity.WebBrowserActivity.WebBrowserParams.class.getDeclaredField("url");
        url.setAccessible(true);
        assertEquals("https://www.shop.example/new", url.get(banner.getSerializableExtra("msg")));

        // the main entries, each to its screen
        View entries = row(rcv, com.jalvanex.lapin.entity.LapinShortcutEntity.class);
        // Both entry labels are drawn in the row.
        assertTrue(shows(entries, "签到") && shows(entries, "商城"));
        android.widget.GridView grid = entries.findViewById(R.id.gridView);
        // The grid's positions 0 to 3, in order, and the screen each one opens.
        String[] screens = {"CheckInActivityNew", "LapinItemListActivity", "HaiTaoActivity", "LapinMallActivity"};
        for (int i = 0; i < screens.length; i++) {
            // Each tap comes 600 ms of looper time after the previous one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            grid.performItemClick(null, i, i);
            assertEquals(screens[i], opened(shadowOf(main).getNextStartedActivity()));
        }

        // headlines: the line shown opens its deal, 更多 the headline list, also once the list has bound its rows again
        rcv.swapAdapter(rcv.getAdapter(), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View headlines = row(rcv, HeadlinesData.class);
        // (Robolectric's ViewAnimator keeps no displayed child for the switcher: the line set last is the one with text)
        android.view.ViewGroup ticker = headlines.findViewById(R.id.vt_headlines);
        // As noted above, child 1 is the line set last.
        TextView line = (TextView) ticker.getChildAt(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Stays empty when no headline's name matches the line, and the assert below then fails.
        String shownId = "";
        for (LapinItem item : ((HeadlinesData) ((MultiTypeAdapter) rcv.getAdapter()).getItems().get(position(rcv, HeadlinesData.class))).getItems())
            if (item.getProductName().equals(line.getText().toString())) shownId = String.valueOf(item.getProductid());
        // The shown line must be one of the three headline deals.
        assertTrue(java.util.Arrays.asList("1007", "1004", "1002").contains(shownId));
        line.performClick();
        // The line opens the deal whose name it shows.
        assertEquals(shownId, shadowOf(main).getNextStartedActivity().getStringExtra(LapinDetailActivity.PRODUCT_ID_EXTRA));
        // 更多 opens a list screen on the headline api.
        assertTrue(listApi(tapped(main, headlines.findViewById(R.id.btn_more))).startsWith("http://api.shop.example/toutiao"));

        // hot ranking: ranked rows of the hot list, a row opens its deal, 更多 the whole list
        View labang = row(rcv, LabangSection.class);
        // The hot list's rows are drawn inside the section.
        assertTrue(shows(labang, "蓝牙降噪耳机 入耳式"));
        Intent hot = tapped(main, ((RecyclerView) labang.findViewById(R.id.rcv_list)).findViewHolderForAdapterPosition(0).itemView);
        // The first ranked row is deal 1010.
        assertEquals(1010, dealId(hot));
        // 更多 opens the whole hot list.
        assertTrue(listApi(tapped(main, labang.findViewById(R.id.btn_more))).startsWith("http://api.shop.example/hb"));

        // time-limited coupons: a coupon opens its deal, 更多 the coupon list
        View coupons = row(rcv, LimitedTimeOffer.class);
        // The coupon rows are drawn inside the section.
        assertTrue(shows(coupons, "速溶咖啡 30条装"));
        Intent coupon = tapped(main, ((RecyclerView) coupons.findViewById(R.id.rcv_list)).findViewHolderForAdapterPosition(0).itemView);
        // The first coupon is deal 1009.
        assertEquals(1009, dealId(coupon));
        // 更多 opens the coupon list.
        assertTrue(listApi(tapped(main, coupons.findViewById(R.id.btn_more))).startsWith("http://api.shop.example/timeCoupon"));
    }

    /**
     * Turns the three fields into seconds. For 23, 59, 59: 23 × 3600 + 59 × 60 + 59 = 86399.
     */
    static int secondsLeft(View coupons) {
        int h = Integer.parseInt(((TextView) coupons.findViewById(R.id.tv_time_hour)).getText().toString());
        int m = Integer.parseInt(((TextView) coupons.findViewById(R.id.tv_time_min)).getText().toString());
        return h * 3600 + m * 60 + Integer.parseInt(((TextView) coupons.findViewById(R.id.tv_time_sec)).getText().toString());
    }

    @Test
    public void theCouponCountdownTicksTowardsTheirExpiry() throws Exception {
        RecyclerView rcv = homeList(startMain());
        View coupons = row(rcv, LimitedTimeOffer.class);
        // the coupons expire 2099-12-31T23:59:59 (device time): hours shown modulo a day
        long left = (new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2099-12-31T23:59:59").getTime() - System.currentTimeMillis()) / 1000;
        // Read once, to compare with both the expected time left and the next tick.
        final int before = secondsLeft(coupons);
        long start = System.currentTimeMillis();
        // The same day-modulo as the header, with two seconds of slack.
        assertTrue(Math.abs(left % 86400 - before) <= 2);
        // a later tick shows fewer seconds left, by about the time that has passed
        waitFor("the countdown's next tick", () -> secondsLeft(coupons) != before);
        int after = secondsLeft(coupons);
        long waited = (System.currentTimeMillis() - start) / 1000;
        // Adding 86400 before the modulo handles the wrap: before 0 and after 86399 give a move of
        // 1, not -86399.
        int moved = (before - after + 86400) % 86400;
        // At least one second off, and not more than the real time waited plus three seconds.
        assertTrue("from " + before + " to " + after + " in " + waited + " s", moved >= 1 && moved <= waited + 3);
    }

    /** What a pull past the trigger distance does: the spinner shown, the layout's listener told. */
    static void pull(android.support.v4.widget.SwipeRefreshLayout srl) throws Exception {
        Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as the layout does before it calls the listener.
        srl.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        // Lets the work the listener posts start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pullingTheListDownReloadsItsFirstPageOnceTheIntervalHasPassed() throws Exception {
        MainActivity main = startMain();
        final RecyclerView rcv = homeList(main);
        final android.support.v4.widget.SwipeRefreshLayout srl = fragment(main, LapinNewFragment.class).getView().findViewById(R.id.srl_refresh_tool);
        // Both pages are loaded first, so a refresh that reloads the first page is seen as a drop
        // from 33 to 20.
        waitFor("second page", () -> {
            rcv.scrollBy(0, 5000);
            return deals(rcv) == 33;
        });
        // The pull comes with the list back at its top.
        rcv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // within the refresh interval of the last load a pull only spins a moment
        pull(srl);
        // A pull within the interval still shows the spinner.
        assertTrue(srl.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second later the spinner has stopped.
        assertTrue(!srl.isRefreshing());
        // Nothing was reloaded: the second page is still there.
        assertEquals(33, deals(rcv));

        // past it the first page is fetched afresh
        long interval = MainActivity.refreshInterval;
        // An interval of 0 makes any pull count as past the interval.
        MainActivity.refreshInterval = 0;
        try {
            pull(srl);
            // The spinner stops and the list is back to its first 20 deals, the second page
            // dropped.
            waitFor("refreshed", () -> !srl.isRefreshing() && deals(rcv) == 20);
        } finally {
            // Restored even when the wait fails, since the field is static and other tests rely on
            // its usual value.
            MainActivity.refreshInterval = interval;
        }
    }

    @Test
    public void theListStyleSwitchLaysTheDealsOutTwoARowAndKeepsTheChoice() throws Exception {
        final RecyclerView rcv = homeList(startMain());
        int firstDeal = position(rcv, LapinItem.class);
        // At first each deal uses the single-column layout.
        assertEquals(R.layout.lapin_list_ltem_single_hav_btn_normal_new, rcv.getAdapter().getItemViewType(firstDeal));
        // The switcher sits in the HeaderItem2 row.
        MallTest.click(row(rcv, com.jalvanex.lapin.ListItemViewProviders.HeaderItem2.class).findViewById(R.id.tv_style_switcher));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Scrolling to the next deal makes sure both deals are laid out.
        rcv.scrollToPosition(firstDeal + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View first = rcv.findViewHolderForAdapterPosition(firstDeal).itemView, second = rcv.findViewHolderForAdapterPosition(firstDeal + 1).itemView;
        assertEquals(R.layout.lapin_list_ltem_single_have_btn_grid_new, rcv.getAdapter().getItemViewType(firstDeal));
        // The same top and the second starting right of the first put two deals on one row.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight());

        // a new start of the app keeps the grid
        RecyclerView again = homeList(startMain());
        assertEquals(R.layout.lapin_list_ltem_single_have_btn_grid_new, again.getAdapter().getItemViewType(position(again, LapinItem.class)));
    }

    /** A finger held on the view past the long-press time, then lifted; what that opened. */
    static Intent longPressed(MainActivity main, View v) {
        // Lets earlier work settle before the press starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A second of looper time passes while the finger is held, past the long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The UP keeps the DOWN's down time and takes the current uptime as its event time.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs what the lift posted before reading what was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aLongPressOnADealOpensTheShareScreenAndNotTheDeal() throws Exception {
        MainActivity main = startMain();
        RecyclerView rcv = homeList(main);
        // The long press opens the share screen.
        assertEquals("ShareHelperActivity", opened(longPressed(main, row(rcv, LapinItem.class))));
        // Only the share screen was started; lifting the finger did not also open the deal.
        assertNull(shadowOf(main).getNextStartedActivity());
        // the same on a row of the hot ranking
        View hot = ((RecyclerView) row(rcv, LabangSection.class).findViewById(R.id.rcv_list)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ShareHelperActivity", opened(longPressed(main, hot)));
        // The hot-ranking row, too, starts only the share screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
