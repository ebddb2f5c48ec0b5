package com.jalvanex.lapin;

import static com.jalvanex.lapin.HomeTest.fragment;
import static com.jalvanex.lapin.HomeTest.startMain;
import static com.jalvanex.lapin.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.MallListActivity;
import com.jalvanex.lapin.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.lapin.entity.provider.FubaoMall;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.fragment.FubaoHomeFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fubao tab (MainActivity's second tab) against the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class FubaoTest {

    static boolean has(List<?> items, Class<?> type) {
        for (Object o : items) if (type.isInstance(o)) return true;
        return false;
    }

    @Test
    public void fubaoTabShowsItsFirstColumnWithMallsAndPicksAndAMallTapOpensItsDeals() throws Exception {
        MainActivity main = startMain();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        waitFor("fubao home", () -> {
            try {
                return fragment(main, FubaoHomeFragment.class).getView() != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        final RecyclerView rcv = fragment(main, FubaoHomeFragment.class).getView().findViewById(R.id.rcv_main);
        final List<?>[] items = new List[1];
        waitFor("malls and picks", () -> {
            items[0] = ((MultiTypeAdapter) rcv.getAdapter()).getItems();
            // the slider and the banner at the head of the list do not show reliably yet (issue 8)
            return has(items[0], FubaoMall.class) && has(items[0], LapinItem.class);
        });
        int picks = 0;
        for (Object o : items[0]) if (o instanceof LapinItem) picks++;
        assertEquals(2, picks); // the deals of column PreDefined28 in the data

        final RecyclerView malls = rcv.findViewById(R.id.rcv_mall_fubao);
        waitFor("mall grid", () -> malls.getChildCount() == 8);
        malls.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MallListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("天猫", ((com.jalvanex.lapin.entity.FubaoMallItem) next.getSerializableExtra("mallItem")).getName());
    }
}
