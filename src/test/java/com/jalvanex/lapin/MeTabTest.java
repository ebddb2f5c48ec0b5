package com.jalvanex.lapin;

import static com.jalvanex.lapin.AccountTest.idle;
import static com.jalvanex.lapin.AccountTest.meTab;
import static com.jalvanex.lapin.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.lapin.helper.UserManager;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The "me" tab's card, counts and entries, logged in as the demo user. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Before
    public void setUp() throws Exception {
        AccountTest.resetClickThrottle();
    }

    @After
    public void tearDown() {
        UserManager.destroyInstance();
        UserManager.instance = false;
    }

    static void showTabAgain(MainActivity main) {
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        nav.getChildAt(0).performClick();
        idle(600);
        nav.getChildAt(2).performClick();
    }

    /** Clicks a view of the me tab and opens the activity it starts. */
    static Activity open(MainActivity main, int id) {
        idle(600);
        meTab(main).findViewById(id).performClick();
        idle(100);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardShowsTheCountsAndTheCheckInTask() throws Exception {
        final MainActivity main = AccountTest.logInFromMeTab();
        showTabAgain(main);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(meTab(main), R.id.tv_user_coinNumCheck).startsWith("+");
            }
        });
        View tab = meTab(main);
        assertEquals("+5", text(tab, R.id.tv_user_coinNumCheck));
        // two of the demo user's messages are unread
        assertEquals(R.drawable.ic_me_unmsg, shadowOf(((ImageView) tab.findViewById(R.id.iv_me_msg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void checkingInTwiceOnOneDayCountsOnce() throws Exception {
        MainActivity main = AccountTest.logInFromMeTab();
        final Activity checkIn = open(main, R.id.ll_check_in);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(checkIn.getWindow().getDecorView(), R.id.tv_coins).contains("：");
            }
        });
        final String coinsBefore = text(checkIn.getWindow().getDecorView(), R.id.tv_coins);
        int before = Integer.parseInt(coinsBefore.replaceAll("\\D", ""));

        RecyclerView calendar = checkIn.findViewById(R.id.rcv_check_in);
        final int today = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")).get(Calendar.DAY_OF_MONTH);
        tapDay(calendar, today);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !coinsBefore.equals(text(checkIn.getWindow().getDecorView(), R.id.tv_coins));
            }
        });
        assertEquals(before + 5, Integer.parseInt(text(checkIn.getWindow().getDecorView(), R.id.tv_coins).replaceAll("\\D", "")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // today is now marked signed: a second tap asks nothing of the server
        tapDay(calendar, today);
        Thread.sleep(1000);
        idle(1000);
        assertEquals(before + 5, Integer.parseInt(text(checkIn.getWindow().getDecorView(), R.id.tv_coins).replaceAll("\\D", "")));
        // and the server refuses a second check-in on the same day
        final String[] failure = {null};
        com.jalvanex.lapin.controls.CheckInManager.checkIn(2000, 0, new com.jalvanex.lapin.controls.CheckInManager.CheckInCallback() {
            public void onSuccess(com.jalvanex.lapin.entity.CheckInEntity e, com.jalvanex.lapin.entity.CheckInMonthData m,
                                  com.jalvanex.lapin.entity.CheckInBasicData b, String msg) {
                failure[0] = "accepted";
            }

            public void onFailure(String msg) {
                failure[0] = msg;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return failure[0] != null;
            }
        });
        assertEquals("签到失败，请重试", failure[0]);
    }

    static void tapDay(RecyclerView calendar, int day) {
        calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        calendar.layout(0, 0, 1080, 4000);
        for (int i = 0; i < calendar.getChildCount(); i++) {
            TextView cell = (TextView) calendar.getChildAt(i);
            if (calendar.getChildAdapterPosition(cell) >= 7 && cell.getText().toString().equals(String.valueOf(day))) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no cell for day " + day);
    }
}
