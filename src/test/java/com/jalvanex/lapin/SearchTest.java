/*
 * Robolectric tests that drive search end to end. The app's search box opens from a toolbar, the
 * submitted keyword is stored in the search history, and a results page opens whose tabs list
 * matching items. Helpers from HomeTest and MallTest start the app, wait on conditions and follow
 * started intents. `search` and `shownDeals` chain: the first submits a keyword and returns the
 * results activity, and the second waits for that activity's current tab to load and returns the
 * item names it lists.
 */
package com.jalvanex.lapin;

import static com.jalvanex.lapin.HomeTest.fragment;
import static com.jalvanex.lapin.HomeTest.shows;
import static com.jalvanex.lapin.HomeTest.startMain;
import static com.jalvanex.lapin.HomeTest.waitFor;
import static com.jalvanex.lapin.MallTest.click;
import static com.jalvanex.lapin.MallTest.findText;
import static com.jalvanex.lapin.MallTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.MaterialSearchActivity;
import com.jalvanex.lapin.activity.SearchActivity;
import com.jalvanex.lapin.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.lapin.database.UserDataDao;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.mall.LapinMallItem;
import com.jalvanex.lapin.fragment.LapinFubaoFragment;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Search from the home tab's search box against the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Reuses MallTest's setup so each test starts with the same backend state.
     */
    @Before
    public void wakeTheBus() throws Exception {
        // The MallTest instance only carries the setup; no field of it is used afterwards.
        new MallTest().wakeTheBus();
    }

    @Test
    public void theHomeSearchBoxOffersTheRecommendedKeysSavesTheKeywordOpensTheResultsAndItsHistoryCanBeCleared() throws Exception {
        MainActivity main = startMain();
        // The recommended words arrive asynchronously after start and are stored under
        // productWordKey. Until they are stored, the search box would open with no hint and no
        // recommendations, so the asserts below would fail.
        waitFor("recommended keys", () -> !"".equals(SharedPrefUtils.getSharedPref(main, SharedPrefUtils.productWordKey, "")));
        // Tapping the toolbar does not show the box in place; it starts MaterialSearchActivity,
        // which is read back from the shadow and built by hand.
        main.findViewById(R.id.main_toolbar).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MaterialSearchActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric does not launch started activities itself, so the captured intent is used to
        // build and set up the box.
        MaterialSearchActivity box = Robolectric.buildActivity(MaterialSearchActivity.class, open).setup().get();
        // the server's recommended keys: the first is the hint, each is offered
        assertEquals("耳机", ((EditText) box.findViewById(R.id.et_search)).getHint().toString());
        // findText searches the recommendation container's subtree, so the word only has to appear
        // somewhere under it.
        assertNotNull(findText(box.findViewById(R.id.ll_search_recommend), "咖啡"));
        ((EditText) box.findViewById(R.id.et_search)).setText("耳机");
        // Submitting both records the keyword in the history and starts SearchActivity with it as
        // the "keyword" extra.
        box.findViewById(R.id.tv_search_go).performClick();
        Intent results = shadowOf(box).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("耳机", results.getStringExtra("keyword"));

        // the next search box lists the saved keyword; clearing empties the history
        MaterialSearchActivity again = Robolectric.buildActivity(MaterialSearchActivity.class, open).setup().get();
        // Building a fresh box reloads the history from UserDataDao; entry 0 is the keyword just
        // submitted.
        assertEquals("耳机", UserDataDao.create(again).loadSearchHistory().get(0).getKeyword());
        assertEquals("搜索历史", ((android.widget.TextView) again.findViewById(R.id.tv_search_list_title)).getText().toString());
        // Clearing empties the stored history and also changes the list title, so both are
        // checked.
        again.findViewById(R.id.tv_search_history_clear).performClick();
        assertTrue(UserDataDao.create(again).loadSearchHistory().isEmpty());
        assertEquals("暂无搜索历史", ((android.widget.TextView) again.findViewById(R.id.tv_search_list_title)).getText().toString());
    }

    /** Types the keyword into the search box and submits it; the results page it opens. */
    static SearchActivity search(MaterialSearchActivity box, String keyword) {
        ((EditText) box.findViewById(R.id.et_search)).setText(keyword);
        // `click` and `follow` come from MallTest: the tap, then the next started activity of the
        // given class, built and returned.
        click(box.findViewById(R.id.tv_search_go));
        return follow(box, SearchActivity.class);
    }

    /** The names of the deals (or mall products) listed on the results' current tab, once its first page has come. */
    static List<String> shownDeals(SearchActivity results) throws Exception {
        // The tab index is read before waiting so the loop matches the fragment of the tab shown
        // now, not of a tab selected later.
        int tab = ((android.support.v4.view.ViewPager) results.findViewById(R.id.vp_search)).getCurrentItem();
        // A one-slot array lets the lambda below store the found list, because a local captured by
        // a lambda must be effectively final.
        RecyclerView[] rcv = new RecyclerView[1];
        waitFor("results page", () -> {
            // Every ListFragment of the pager is scanned, and the last one whose "tab" argument
            // matches wins. Fragments whose view is not created yet are skipped so findViewById is
            // never called on null.
            for (Fragment f : results.getSupportFragmentManager().getFragments()) {
                if (f instanceof ListFragment && f.getArguments().getInt("tab") == tab && f.getView() != null) {
                    rcv[0] = f.getView().findViewById(R.id.rcv_list);
                }
            }
            // The wait ends only once the adapter holds at least one item. An empty result
            // therefore still has to show some item, such as an empty-state row, for this to
            // finish.
            return rcv[0] != null && rcv[0].getAdapter() != null && rcv[0].getAdapter().getItemCount() > 0;
        });
        List<String> names = new ArrayList<>();
        // Only deal and mall-product items give names, so other item types leave the list empty.
        for (Object o : ((MultiTypeAdapter) rcv[0].getAdapter()).getItems()) {
            if (o instanceof LapinItem) names.add(((LapinItem) o).getProductName());
            if (o instanceof LapinMallItem) names.add(((LapinMallItem) o).getName());
        }
        // With no names, the list must be showing the empty-state text. The RecyclerView is
        // measured and laid out at 1080×1920 so its children exist before `shows` looks for that
        // text.
        if (names.isEmpty()) {
            rcv[0].measure(0, 0);
            rcv[0].layout(0, 0, 1080, 1920);
            assertTrue(shows(rcv[0], "没有数据"));
        }
        return names;
    }

    @Test
    public void theFubaoTabsSearchListsItsMatchingDealsAndNoneForAnUnknownKeyword() throws Exception {
        MainActivity main = startMain();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        waitFor("fubao tab", () -> {
            try {
                // `fragment` throws AssertionError while the fragment is not attached yet.
                // Catching it turns that into "not ready", so waitFor keeps polling instead of
                // failing.
                return fragment(main, LapinFubaoFragment.class).getView() != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        click(fragment(main, LapinFubaoFragment.class).getView().findViewById(R.id.main_toolbar));
        // Opening the box from this tab's toolbar makes the results page select the tab that
        // matches where the search began, which the next assert checks.
        SearchActivity results = search(follow(main, MaterialSearchActivity.class), "保温杯");
        TabLayout tabs = results.findViewById(R.id.tl_search);
        assertEquals("福利", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        // The list shows exactly one matching deal; comparing the list's toString checks both its
        // content and its order.
        assertEquals("[保温杯 500ml]", shownDeals(results).toString());
        // the mall tab lists the mall's products of that name
        tabs.getTabAt(SearchActivity.TAB_MALL).select();
        // Selecting the mall tab loads that tab's fragment; shownDeals then waits on the new
        // current item.
        assertEquals("[辣店保温杯]", shownDeals(results).toString());

        // the results' own search box searches the same tab again
        click(results.findViewById(R.id.main_toolbar));
        // The results page's toolbar opens another search box. An unmatched keyword yields an
        // empty name list, and shownDeals has already asserted the empty-state text.
        assertTrue(shownDeals(search(follow(results, MaterialSearchActivity.class), "火星土豆")).isEmpty());
    }

    @Test
    public void anEmptyKeywordWithoutAHintIsNotSearched() {
        // The intent carries no extras, so the box has no recommended hint to fall back on when
        // the field is blank.
        MaterialSearchActivity box = Robolectric.buildActivity(MaterialSearchActivity.class,
                new Intent(LapinApplication.appContext, MaterialSearchActivity.class)).setup().get();
        ((EditText) box.findViewById(R.id.et_search)).setText("  ");
        box.findViewById(R.id.tv_search_go).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // A rejected keyword starts no activity and writes nothing to the history, as the next two
        // asserts check.
        assertNull(shadowOf(box).getNextStartedActivity());
        assertTrue(UserDataDao.create(box).loadSearchHistory().isEmpty());
    }
}
