/*
 * Robolectric tests for the app's second bottom tab, which holds a column strip, a column with
 * mall and category lists, and a home column with a slider, a banner, malls and picks. Each test
 * starts the main screen through HomeTest's helpers, switches tabs by clicking the bottom
 * navigation, and polls with waitFor until the loaded adapters hold what is expected. Started
 * screens are checked through the Intents the main activity queued. The @Before method reuses
 * MallTest's bus setup so that each test gets a fresh event bus.
 */
package com.jalvanex.lapin;

import static com.jalvanex.lapin.HomeTest.fragment;
import static com.jalvanex.lapin.HomeTest.startMain;
import static com.jalvanex.lapin.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.JalvanexCoinActivity;
import com.jalvanex.lapin.activity.LapinItemListActivity;
import com.jalvanex.lapin.activity.MallListActivity;
import com.jalvanex.lapin.activity.MaterialSearchActivity;
import com.jalvanex.lapin.column.FubaoColumnHelper;
import com.jalvanex.lapin.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.lapin.entity.LapinBannerEntity;
import com.jalvanex.lapin.entity.provider.FubaoMall;
import com.jalvanex.lapin.entity.provider.SliderItemNew;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.FubaoItem;
import com.jalvanex.lapin.fragment.FubaoFragment;
import com.jalvanex.lapin.fragment.FubaoHomeFragment;
import com.jalvanex.lapin.fragment.LapinFubaoFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fubao tab (MainActivity's second tab) against the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class FubaoTest {

    /**
     * True once any element is an instance of the type. An empty list gives false.
     */
    static boolean has(List<?> items, Class<?> type) {
        for (Object o : items) if (type.isInstance(o)) return true;
        return false;
    }

    /**
     * Clicks the bottom navigation's child at index 1, then waits for the tab's fragment view to
     * show at least one column tab. HomeTest.fragment throws AssertionError while the fragment is
     * not attached yet, which counts as not ready.
     */
    static View fubaoTab(MainActivity main) throws Exception {
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        waitFor("fubao tab", () -> {
            try {
                View v = fragment(main, LapinFubaoFragment.class).getView();
                return v != null && !HomeTest.tabs(v, R.id.tabLayout).isEmpty();
            } catch (AssertionError e) {
                return false;
            }
        });
        return fragment(main, LapinFubaoFragment.class).getView();
    }

    @Before
    public void wakeTheBus() throws Exception {
        // Runs MallTest's @Before on a throwaway instance, so both classes reset shared state the
        // same way.
        new MallTest().wakeTheBus();
    }

    @Test
    public void fubaoColumnsEditedAreKeptAndTheSearchAndMoreMenuOpenTheirPages() throws Exception {
        MainActivity main = startMain();
        View tab = fubaoTab(main);
        assertEquals(Arrays.asList("精选", "吃货", "福包"), HomeTest.tabs(tab, R.id.tabLayout));

        // A tap on the toolbar opens the search screen.
        MallTest.click(tab.findViewById(R.id.main_toolbar));
        assertEquals(MaterialSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the more menu's coin task: not logged in, the coin page
        MallTest.click(tab.findViewById(R.id.ib_more));
        final View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor("more menu", () -> MallTest.findText(menu, "金币任务") != null);
        // The menu row, the parent of the text view, is what carries the click listener.
        MallTest.click((View) MallTest.findText(menu, "金币任务").getParent());
        assertEquals(JalvanexCoinActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Moving a column is expected to save the new order, which the restarted tab below reads
        // back.
        HomeTest.moveColumnToTheEnd(tab, "吃货");
        assertEquals(Arrays.asList("精选", "福包", "吃货"), HomeTest.tabs(tab, R.id.tabLayout));
        // a new start of the tab: the helper read afresh from what was saved, the columns refetched
        FubaoColumnHelper.getInstance().reset();
        View again = fubaoTab(startMain());
        assertEquals(Arrays.asList("精选", "福包", "吃货"), HomeTest.tabs(again, R.id.tabLayout));
        // Resets again so later tests do not start with this test's order still in memory.
        FubaoColumnHelper.getInstance().reset();
    }

    @Test
    public void fubaoColumnShowsTheMallGridAndCategoryListsAndAMallOpensItsDeals() throws Exception {
        MainActivity main = startMain();
        HomeTest.selectTab(fubaoTab(main), R.id.tabLayout, "福包");
        waitFor("fubao categories", () -> {
            try {
                View v = fragment(main, FubaoFragment.class).getView();
                // Waits until exactly three category tabs are present.
                return v != null && HomeTest.tabs(v, R.id.tl_category).size() == 3;
            } catch (AssertionError e) {
                return false;
            }
        });
        View page = fragment(main, FubaoFragment.class).getView();
        assertEquals(Arrays.asList("全部", "天猫京东", "其他商城"), HomeTest.tabs(page, R.id.tl_category));
        final RecyclerView list = page.findViewById(R.id.rcv_list);
        // Counts only FubaoItem entries, because the adapter also holds other row types.
        waitFor("fubao deals", () -> list.getAdapter() != null && count(((MultiTypeAdapter) list.getAdapter()).getItems(), FubaoItem.class) == 3);

        final android.support.v4.view.ViewPager malls = page.findViewById(R.id.vp_slider);
        // All eight malls fit on one slider page, a single RecyclerView with eight children.
        waitFor("mall grid", () -> malls.getChildCount() == 1 && ((RecyclerView) malls.getChildAt(0)).getChildCount() == 8);
        // The third mall cell opens that mall's deal list, with its id and name as extras.
        MallTest.click(((RecyclerView) malls.getChildAt(0)).getChildAt(2));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LapinItemListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("mallid", 0));
        assertEquals("拼多多", next.getStringExtra("name"));
    }

    /**
     * Counts the elements that are instances of the type. It is 0 for an empty list.
     */
    static int count(List<?> items, Class<?> type) {
        int n = 0;
        for (Object o : items) if (type.isInstance(o)) n++;
        return n;
    }

    @Test
    public void fubaoTabShowsItsFirstColumnWithSliderBannerMallsAndPicksAndAMallTapOpensItsDeals() throws Exception {
        MainActivity main = startMain();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        // Waits until the tab's first column has attached its fragment view. AssertionError from
        // fragment() means it is not there yet.
        waitFor("fubao home", () -> {
            try {
                return fragment(main, FubaoHomeFragment.class).getView() != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        final RecyclerView rcv = fragment(main, FubaoHomeFragment.class).getView().findViewById(R.id.rcv_main);
        final List<?>[] items = new List[1];
        // The adapter's list is re-read on each poll, because loads can replace it. The last list
        // read is kept in the array for the asserts below.
        waitFor("slider, banner, malls and picks", () -> {
            items[0] = ((MultiTypeAdapter) rcv.getAdapter()).getItems();
            return has(items[0], SliderItemNew.class) && has(items[0], LapinBannerEntity.class)
                    && has(items[0], FubaoMall.class) && has(items[0], LapinItem.class);
        });
        // The slider always comes first and the banner second.
        assertEquals(SliderItemNew.class, items[0].get(0).getClass());
        assertEquals(LapinBannerEntity.class, items[0].get(1).getClass());
        int picks = 0;
        for (Object o : items[0]) if (o instanceof LapinItem) picks++;
        assertEquals(2, picks); // the deals of column PreDefined28 in the data

        final RecyclerView malls = rcv.findViewById(R.id.rcv_mall_fubao);
        waitFor("mall grid", () -> malls.getChildCount() == 8);
        // In this column, a mall tap opens the mall list screen and passes the FubaoMallItem
        // itself.
        malls.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MallListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("天猫", ((com.jalvanex.lapin.entity.FubaoMallItem) next.getSerializableExtra("mallItem")).getName());
    }
}
