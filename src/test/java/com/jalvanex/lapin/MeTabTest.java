/*
 * Robolectric tests that drive the main activity's "me" tab, logged in or out through
 * AccountTest's helpers, and check what its card, entries and the screens they start show. Most
 * tests click an entry, turn the intent Robolectric recorded into a built activity with open or
 * openEntry, then hand a condition to AccountTest.waitFor until data loaded in the background is
 * on screen. RecyclerViews are measured and laid out by hand in a fixed large window (rows, cell,
 * openEntry), so their row views exist before a test reads or clicks them. tearDown clears the
 * user singleton after every test, so each test starts logged out. The check-in tests take today
 * from the GMT+08:00 calendar and use Assume to skip, rather than fail, when the month lacks the
 * days they need.
 */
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

    /**
     * Runs before every test, so a click in one test is not held back by a click made shortly
     * before it in another.
     */
    @Before
    public void setUp() throws Exception {
        AccountTest.resetClickThrottle();
    }

    @After
    public void tearDown() {
        // Dropping the UserManager singleton and clearing the auto-login flag keeps one test's
        // login from carrying into the next.
        UserManager.destroyInstance();
        UserManager.autoLoginRunning = false;
    }

    /**
     * Clicks the first bottom-navigation child and then the third, which these tests use as the me
     * tab, so the tab is shown afresh and refreshes its card; the idle between the clicks lets the
     * first switch settle.
     */
    static void showTabAgain(MainActivity main) {
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        nav.getChildAt(0).performClick();
        idle(600);
        nav.getChildAt(2).performClick();
    }

    /** Clicks a view of the me tab and opens the activity it starts. */
    static Activity open(MainActivity main, int id) {
        // Idling first lets pending layout and loading finish, so the entry exists and has its
        // listener before it is clicked.
        idle(600);
        meTab(main).findViewById(id).performClick();
        idle(100);
        // getNextStartedActivity takes the intent Robolectric recorded for the click; the
        // assertion fails the test when the click started nothing.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // Builds the class named in the intent's component with that same intent, and setup
            // runs it through create, start and resume, so its extras and first load happen as
            // they would on a device.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure, so callers need not declare the checked
            // exception.
            throw new AssertionError(e);
        }
    }

    static String text(View root, int id) {
        // Throws ClassCastException when the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The words a view shows: its text, its description or those of its shown children. */
    static String words(View v) {
        // A hidden or gone view counts for nothing, so its children's words are never collected
        // either.
        if (v.getVisibility() != View.VISIBLE) return "";
        // A TextView gives its text only; its content description is ignored.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        // Other views start from their content description; for example, an image described "x"
        // inside a layout that also holds a gone TextView yields "x".
        StringBuilder s = new StringBuilder(v.getContentDescription() == null ? "" : v.getContentDescription());
        // The instanceof test sits in the loop condition, so a view that is not a group never
        // enters the loop and never gets cast.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            s.append(words(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Each view of the me tab is shown, laid out at a size above zero, with a word. */
    static void assertShownWithWords(MainActivity main, int... ids) {
        // Idles first so the tab has been laid out; a width or height of zero would mean the view
        // was never measured.
        idle(600);
        View tab = meTab(main);
        for (int id : ids) {
            View v = tab.findViewById(id);
            // The resource entry name becomes the failure message, so a failing id is reported by
            // name.
            String name = tab.getResources().getResourceEntryName(id);
            assertTrue(name, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
            // trim makes a view whose words are only spaces fail as well.
            assertTrue(name, words(v).trim().length() > 0);
        }
    }

    @Test
    public void loggedInTheTabShowsTheCardAndItsEntriesWithTheirWords() throws Exception {
        MainActivity main = AccountTest.logInFromMeTab();
        assertShownWithWords(main, R.id.rl_login, R.id.ll_user_meta, R.id.iv_me_msg, R.id.iv_me_setting, R.id.ll_check_in,
                R.id.ll_action_mall, R.id.ll_action_task, R.id.ll_action_mall_cart, R.id.ll_action_mall_order,
                R.id.ll_action_mall_service, R.id.ll_action_mall_discount, R.id.ll_action_favorite, R.id.ll_action_history,
                R.id.ll_action_level, R.id.ll_action_burst, R.id.ll_action_share, R.id.ll_action_assets,
                R.id.ll_action_coupon_guide, R.id.ll_action_cooperation, R.id.ll_action_about);
        // Once logged in, the logout row must not be shown on the tab.
        assertTrue(!meTab(main).findViewById(R.id.ll_logout).isShown());
    }

    @Test
    public void loggedOutTheTabShowsTheLogInButtonsWithTheirWords() throws Exception {
        MainActivity main = AccountTest.openMeTab();
        assertShownWithWords(main, R.id.btn_me_login, R.id.iv_phone, R.id.iv_weixin, R.id.iv_weibo, R.id.iv_qq, R.id.iv_taobao);
        // Besides being shown, the log-in button must carry this exact label.
        assertEquals("登录/注册", text(meTab(main), R.id.btn_me_login));
        // Logged out, the user card is not shown.
        assertTrue(!meTab(main).findViewById(R.id.rl_login).isShown());
    }

    @Test
    public void theCardShowsTheCountsAndTheCheckInTask() throws Exception {
        final MainActivity main = AccountTest.logInFromMeTab();
        // The tab is left and shown again before waiting, and the wait ends once the check-in
        // reward text starts with "+".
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
        // The label text is kept so the next wait can end as soon as it changes.
        final String coinsBefore = text(checkIn.getWindow().getDecorView(), R.id.tv_coins);
        // Every non-digit is stripped before parsing, so "label：120" gives 120.
        int before = Integer.parseInt(coinsBefore.replaceAll("\\D", ""));

        RecyclerView calendar = checkIn.findViewById(R.id.rcv_check_in);
        // The day of the month is taken in GMT+08:00, so near midnight it can differ from the day
        // in the machine's default zone.
        final int today = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")).get(Calendar.DAY_OF_MONTH);
        tapDay(calendar, today);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !coinsBefore.equals(text(checkIn.getWindow().getDecorView(), R.id.tv_coins));
            }
        });
        // One check-in adds 5 coins, e.g. 120 becomes 125.
        assertEquals(before + 5, Integer.parseInt(text(checkIn.getWindow().getDecorView(), R.id.tv_coins).replaceAll("\\D", "")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The success dialog is dismissed before the second tap, so it cannot cover or stand in
        // for anything that follows.
        ShadowDialog.getLatestDialog().dismiss();

        // today is now marked signed: a second tap signs nothing
        tapDay(calendar, today);
        // A tap that changes nothing gives no change to wait for, so a fixed sleep plus idling
        // gives any request time to finish before the count is checked again.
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
        // The server's refusal must reach onFailure with exactly this message.
        assertEquals("签到失败，请重试", failure[0]);
    }

    /** Titles of the list's rows (laid out in a tall window). */
    static java.util.List<String> rows(Activity a, int titleId) {
        // The list is measured at exactly 1080 wide and at most 8000 high, then laid out, so the
        // RecyclerView creates views for every row that fits; rows beyond that height are not
        // returned.
        RecyclerView list = a.findViewById(R.id.rcv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 8000);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(titleId);
            // Children without the title view are skipped rather than failing.
            if (t != null) titles.add(t.getText().toString());
        }
        return titles;
    }

    @Test
    public void messagesAreReadOneOrAllAndDeleted() throws Exception {
        // Logs in as a second account, which the wait below expects to hold exactly two messages.
        final MainActivity main = AccountTest.logInFromMeTab("13900000000", "reader456");
        final Activity inbox = open(main, R.id.iv_me_msg);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(inbox, R.id.tv_title).size() == 2;
            }
        });
        assertEquals(java.util.Arrays.asList("订单已发货", "优惠提醒"), rows(inbox, R.id.tv_title));
        RecyclerView list = inbox.findViewById(R.id.rcv_list);
        // a tap reads one: its unread mark goes
        list.getChildAt(0).findViewById(R.id.card).performClick();
        idle(600);
        // getChildAt(0) relies on the layout that rows made while waiting.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_read).getVisibility());
        // the menu reads all: the me tab's envelope shows no unread message
        shadowOf(inbox).clickMenuItem(R.id.menu_read_all);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The envelope counts as read once its drawable was created from the plain message
                // icon.
                return shadowOf(((ImageView) meTab(main).findViewById(R.id.iv_me_msg)).getDrawable()).getCreatedFromResId() == R.drawable.ic_me_msg;
            }
        });
        assertEquals(R.drawable.ic_me_msg, shadowOf(((ImageView) meTab(main).findViewById(R.id.iv_me_msg)).getDrawable()).getCreatedFromResId());
        // a long press deletes one, on the server too
        list.getChildAt(0).findViewById(R.id.card).performLongClick();
        idle(300);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(inbox, R.id.tv_title).size() == 1;
            }
        });
        assertEquals(java.util.Arrays.asList("优惠提醒"), rows(inbox, R.id.tv_title));
        // A new inbox, built and loaded from scratch, must list only the message that remains.
        final Activity again = open(main, R.id.iv_me_msg);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(again, R.id.tv_title).size() > 0;
            }
        });
        assertEquals(java.util.Arrays.asList("优惠提醒"), rows(again, R.id.tv_title));
    }

    @Test
    public void favouritesListTheUsersDealsAndATapGoesIntoTheHistory() throws Exception {
        MainActivity main = AccountTest.logInFromMeTab();
        final Activity favourites = open(main, R.id.ll_action_favorite);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The waits and asserts expect exactly two favourites for the demo user.
                return rows(favourites, R.id.tv_item_title).size() == 2;
            }
        });
        java.util.List<String> titles = rows(favourites, R.id.tv_item_title);
        assertEquals(2, titles.size());

        ((RecyclerView) favourites.findViewById(R.id.rcv_list)).getChildAt(0).performClick();
        idle(600);
        final Activity history = open(main, R.id.ll_action_history);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !rows(history, R.id.tv_item_title).isEmpty();
            }
        });
        // The history must hold that one title and no other.
        assertEquals(java.util.Arrays.asList(titles.get(0)), rows(history, R.id.tv_item_title));
    }

    @Test
    public void theCoinMallListsItsGoodsAndTheLevelPageIsTheUsers() throws Exception {
        MainActivity main = AccountTest.logInFromMeTab();
        final Activity mall = open(main, R.id.ll_action_mall);
        final RecyclerView goods = mall.findViewById(R.id.rcv_mall);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is checked for null first, because it may only be set once the goods
                // arrive.
                return goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(3, goods.getAdapter().getItemCount());

        Activity level = open(main, R.id.ll_action_level);
        String url = shadowOf((android.webkit.WebView) level.findViewById(R.id.mWebView)).getLastLoadedUrl();
        // The level page's URL must carry the user's encrypted credentials as its hash, followed
        // by "&" and further parameters.
        assertTrue(url, url.startsWith("http://api.shop.example/myLevel?hash="
                + UserManager.getInstance().getEncryptedCredentials(level) + "&"));
    }

    @Test
    public void aDealTipIsSentAndListedInMyBursts() throws Exception {
        MainActivity main = AccountTest.logInFromMeTab();
        Activity bursts = open(main, R.id.ll_action_burst);
        idle(600);
        // The menu item starts the tip form, which is built from the recorded intent.
        shadowOf(bursts).clickMenuItem(R.id.menu_burst);
        Intent intent = shadowOf(bursts).getNextStartedActivity();
        final Activity tip = Robolectric.buildActivity(com.jalvanex.lapin.activity.BurstProductActivity.class, intent).setup().get();
        ((android.widget.EditText) tip.findViewById(R.id.et_burst_link)).setText("not a link");
        ((android.widget.EditText) tip.findViewById(R.id.et_burst_reason)).setText("好价，历史低价");
        tip.findViewById(R.id.btn_burst_submit).performClick();
        // Text that is not a link is refused at once with a toast, without waiting for any
        // request.
        assertEquals("请填写正确的商品链接", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) tip.findViewById(R.id.et_burst_link)).setText("https://item.mall.example/123");
        tip.findViewById(R.id.btn_burst_submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "爆料成功，请等待审核".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("爆料成功，请等待审核", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Opening the list again must show the new tip with the pending status.
        final Activity again = open(main, R.id.ll_action_burst);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !rows(again, R.id.tv_burst_status).isEmpty();
            }
        });
        assertEquals(java.util.Arrays.asList("审核中"), rows(again, R.id.tv_burst_status));
    }

    /** The check-in screen as the me tab opens it, once its basic data and its month (day 7 no longer plain) have arrived. */
    static Activity openCheckIn(MainActivity main) throws Exception {
        final Activity checkIn = open(main, R.id.ll_check_in);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold: the label with the full-width colon shows the basic data
                // arrived, and day 7 no longer having the plain colour 0xFF333333 shows the
                // month's marks have been applied.
                return text(checkIn.getWindow().getDecorView(), R.id.tv_coins).contains("：")
                        && cell((RecyclerView) checkIn.findViewById(R.id.rcv_check_in), 7).getCurrentTextColor() != 0xFF333333;
            }
        });
        return checkIn;
    }

    static int coins(Activity checkIn) {
        // Parses only the digits of the coin label; a label with no digits throws
        // NumberFormatException.
        return Integer.parseInt(text(checkIn.getWindow().getDecorView(), R.id.tv_coins).replaceAll("\\D", ""));
    }

    static android.app.Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anEarlierDayIsMadeUpWithACardAndACardIsBoughtWithCoins() throws Exception {
        final int today = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")).get(Calendar.DAY_OF_MONTH);
        // Needs today >= 3 so that today - 2 and today - 1 are both days of this month; earlier in
        // the month the test is skipped.
        org.junit.Assume.assumeTrue("needs two earlier days in this month", today >= 3);
        MainActivity main = AccountTest.logInFromMeTab();
        final Activity checkIn = openCheckIn(main);
        RecyclerView calendar = checkIn.findViewById(R.id.rcv_check_in);
        final int coinsBefore = coins(checkIn);

        // the demo user holds one card: the day before yesterday is made up with it
        tapDay(calendar, today - 2);
        idle(600);
        // The dialog's right button offers to use a card while the user still holds one.
        assertEquals("使用补签卡", text(latestDialog().getWindow().getDecorView(), R.id.tv_btn_right));
        latestDialog().findViewById(R.id.fl_btn_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "补签成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("补签成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A made-up day takes the theme's primary colour as its background.
        TextView cell = cell(calendar, today - 2);
        assertEquals(com.jalvanex.lapin.helper.ThemeManager.getInstance().getPrimaryColor(),
                ((android.graphics.drawable.ColorDrawable) cell.getBackground()).getColor());

        // no card left: the dialog offers to buy one, which costs the card's price in coins
        tapDay(calendar, today - 1);
        idle(600);
        // With no card left, the same button offers to buy one instead.
        assertEquals("兑换补签卡", text(latestDialog().getWindow().getDecorView(), R.id.tv_btn_right));
        latestDialog().findViewById(R.id.fl_btn_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends when the coin count changes, and the count must then have dropped
                // by exactly 100.
                return coins(checkIn) != coinsBefore;
            }
        });
        assertEquals("兑换成功，消耗100金币", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(coinsBefore - 100, coins(checkIn));
        tapDay(calendar, today - 1);
        idle(600);
        // The bought card is now held, so the dialog for the same day offers to use it again.
        assertEquals("使用补签卡", text(latestDialog().getWindow().getDecorView(), R.id.tv_btn_right));
    }

    @Test
    public void aGiftDayShowsItsReward() throws Exception {
        final int today = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")).get(Calendar.DAY_OF_MONTH);
        // Needs today < 28 so the next gift day is at most 28, which every month has.
        org.junit.Assume.assumeTrue("needs a gift day after today", today < 28);
        MainActivity main = AccountTest.logInFromMeTab("13900000000", "reader456");
        final Activity checkIn = openCheckIn(main);
        // (today / 7 + 1) * 7 is the next multiple of 7 after today: today 10 gives 14, today 14
        // gives 21, and today 27 gives 28.
        tapDay((RecyclerView) checkIn.findViewById(R.id.rcv_check_in), (today / 7 + 1) * 7);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The dialog's title is filled only once the reward data arrives.
                return text(latestDialog().getWindow().getDecorView(), R.id.tv_title).length() > 0;
            }
        });
        View dialog = latestDialog().getWindow().getDecorView();
        assertEquals("连签礼包", text(dialog, R.id.tv_title));
        assertEquals("+30", text(dialog, R.id.tv_coin));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_gift).getVisibility());
        assertNotNull(MallTest.findText(dialog, "奖励：30金币"));
    }

    /** Taps the check-in screen's shortcut named label and opens the activity it starts. */
    static Activity openEntry(Activity checkIn, String label) {
        RecyclerView entries = checkIn.findViewById(R.id.rcv_main_entry);
        // The shortcut grid is laid out at 1080 by at most 1000 so the labelled shortcut exists
        // and can be found and clicked.
        entries.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        entries.layout(0, 0, 1080, 1000);
        MallTest.findText(entries, label).performClick();
        Intent intent = shadowOf(checkIn).getNextStartedActivity();
        try {
            // Builds the started activity as open does; unlike open, it does not idle first or
            // assert that an intent was recorded.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void coinTasksShowTheTaskPageOrTheNativePageAndItsLoginStreak() throws Exception {
        MainActivity main = AccountTest.logInFromMeTab();
        Activity checkIn = openCheckIn(main);
        Activity web = openEntry(checkIn, "金币任务");
        android.webkit.WebView page = web.findViewById(R.id.mWebView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The task page's URL carries the encrypted credentials as its hash, as the level page's
        // does.
        assertTrue(url, url.startsWith("http://api.shop.example/goldTaskWeb?hash="
                + UserManager.getInstance().getEncryptedCredentials(web) + "&"));
        // the page's check-in link opens the check-in screen
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://api.shop.example/task?to=lapinqiandao"));
        assertEquals(com.jalvanex.lapin.activity.CheckInActivityNew.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // with no task page in the cloud config: the native page, filled from the SOAP task service
        java.lang.reflect.Field f = com.jalvanex.lapin.entity.LapinCloudApi.class.getDeclaredField("goldTaskWeb");
        // The task-page field of the shared cloud config is reached through reflection, and its
        // old value is kept so it can be put back.
        f.setAccessible(true);
        Object api = com.jalvanex.lapin.helper.CloudConfigManager.getInstance().getApi();
        Object old = f.get(api);
        // Blanking the task-page address makes the entry open the native page.
        f.set(api, "");
        try {
            final Activity coins = openEntry(checkIn, "金币任务");
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return text(coins.getWindow().getDecorView(), R.id.tv_coins_next).length() > 0;
                }
            });
            // The native page shows 30 as the next reward and the user's own coin total.
            assertEquals("30", text(coins.getWindow().getDecorView(), R.id.tv_coins_next));
            assertEquals(UserManager.getInstance().getUserInfo2().getCoin(), text(coins.getWindow().getDecorView(), R.id.tv_coins_total));
            assertEquals("金币任务", coins.getTitle().toString());
            coins.findViewById(R.id.ll_conLogin).performClick();
            idle(600);
            // The login-streak row changes the same activity's title rather than being checked
            // through a new activity.
            assertEquals("连续登录", coins.getTitle().toString());
        } finally {
            // Restores the field even when an assertion fails, so later tests see the configured
            // task page.
            f.set(api, old);
        }
    }

    @Test
    public void feedbackListsThePastOnesAndSendsANewOne() throws Exception {
        MainActivity main = AccountTest.logInFromMeTab();
        final Activity settings = open(main, R.id.ll_action_about);
        idle(600);
        settings.findViewById(R.id.ll_about_feedback).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The feedback list is loaded in the background, so the wait ends once an earlier
                // entry appears; its reply is checked next.
                return MallTest.findText(settings.getWindow().getDecorView(), "希望增加夜间模式") != null;
            }
        });
        assertNotNull(MallTest.findText(settings.getWindow().getDecorView(), "回复：已在计划中，感谢建议"));
        View write = settings.findViewById(R.id.feedback_write);
        assertEquals(View.VISIBLE, write.getVisibility());
        write.performClick();
        android.app.Dialog form = latestDialog();
        ((android.widget.EditText) form.findViewById(R.id.et_content)).setText("太短");
        ((android.widget.EditText) form.findViewById(R.id.et_contact)).setText("demo@example.com");
        // Content of two characters is refused with the toast, because feedback must be longer
        // than five characters.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("反馈内容必须超过5个字符", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) form.findViewById(R.id.et_content)).setText("签到日历希望显示农历");
        // Ten characters pass, so the form is sent; the wait ends once the new entry appears in
        // the list.
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MallTest.findText(settings.getWindow().getDecorView(), "签到日历希望显示农历") != null;
            }
        });
        assertEquals("反馈已收到，感谢您的支持~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After a successful send the form is closed, and the earlier entry is still listed.
        assertTrue(!form.isShowing());
        assertNotNull(MallTest.findText(settings.getWindow().getDecorView(), "希望增加夜间模式"));
    }

    @Test
    public void theInviteRowOpensTheInvitePageWhoseLinkSharesTheInvite() throws Exception {
        MainActivity main = AccountTest.logInFromMeTab();
        // The invite row's title is checked on the tab before the row is clicked.
        assertEquals("邀请好友赚金币", text(meTab(main), R.id.tv_share_title));
        Activity invite = open(main, R.id.ll_action_share);
        android.webkit.WebView page = invite.findViewById(R.id.mWebView);
        assertEquals("http://www.shop.example/invite?from=me", shadowOf(page).getLastLoadedUrl());
        // the page's invite link opens the share sheet with the invite's picture
        String link = "lapin://shop.example/?inviteurl=" + android.net.Uri.encode("http://www.shop.example/invite?uid=10001") + "&invitetitle=" + android.net.Uri.encode("一起来辣品");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        // The share intent must target ShareHelperActivity and carry a ShareEntity holding the
        // decoded title and URL.
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(com.jalvanex.lapin.activity.ShareHelperActivity.class.getName(), share.getComponent().getClassName());
        com.jalvanex.lapin.entity.ShareEntity entity = (com.jalvanex.lapin.entity.ShareEntity) share.getSerializableExtra("ShareEntity");
        assertEquals("一起来辣品", entity.getTitle());
        assertEquals("http://www.shop.example/invite?uid=10001", entity.getTargetUrl());
        // The picture URL is the share-picture endpoint with the invite URL encoded again as its
        // url parameter.
        assertEquals("http://api.shop.example/inviteSharePic?url=" + android.net.Uri.encode("http://www.shop.example/invite?uid=10001"), entity.getPicUrl());
    }

    /** The tags the push SDK holds for this device. */
    static java.util.List<String> pushTags(android.content.Context ctx) {
        // The returned list is filled by the SDK callback; it holds tags at return only if the
        // callback ran during getTags, so callers check it through waitFor.
        final java.util.List<String> held = new java.util.ArrayList<>();
        com.umeng.message.PushAgent.getInstance(ctx).getTagManager().getTags(new com.umeng.message.tag.TagManager.TagListCallBack() {
            public void onMessage(boolean ok, java.util.List<String> tags) {
                held.addAll(tags);
            }
        });
        return held;
    }

    @Test
    public void theUsersAttentionTagsAndAliasReachThePushSdkAndGoOnLogOut() throws Exception {
        final MainActivity main = AccountTest.logInFromMeTab();
        // the app's start registered push: the log-in sets the user's alias and syncs the tags (type-1 tags only)
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once the push SDK reports any tags for the device.
                return !pushTags(main).isEmpty();
            }
        });
        // Only the demo user's type-1 attention tags are pushed, in this order.
        assertEquals(java.util.Arrays.asList("空气炸锅", "机械键盘"), pushTags(main));
        com.umeng.message.PushAgent push = com.umeng.message.PushAgent.getInstance(main);
        String userId = String.valueOf(com.jalvanex.lapin.helper.UserManager.getInstance().getUserInfo2().getUserID());
        // The alias list for this alias type must be just the logged-in user's id.
        assertEquals(java.util.Arrays.asList(userId), push.getAliases("Jalvanex"));
        Activity profile = AccountTest.openProfile(main);
        idle(600);
        // Logging out from the profile page must clear the tags and reset the alias.
        profile.findViewById(R.id.rl_user_logout).performClick();
        idle(600);
        assertTrue(pushTags(main).isEmpty());
        // After logout the alias is "-1" rather than removed.
        assertEquals(java.util.Arrays.asList("-1"), push.getAliases("Jalvanex"));
    }

    static void tapDay(RecyclerView calendar, int day) {
        // Clicks the cell cell finds, so it fails the same way when no such day is laid out.
        cell(calendar, day).performClick();
    }

    static TextView cell(RecyclerView calendar, int day) {
        // The calendar is laid out at 1080 by at most 4000, so every day of the month has a cell
        // view.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        calendar.layout(0, 0, 1080, 4000);
        for (int i = 0; i < calendar.getChildCount(); i++) {
            // Every child is cast to TextView; a child of another kind would throw
            // ClassCastException.
            TextView cell = (TextView) calendar.getChildAt(i);
            // Adapter positions below 7 never match, and the text must equal the plain number, so
            // day 5 matches "5" but not "05".
            if (calendar.getChildAdapterPosition(cell) >= 7 && cell.getText().toString().equals(String.valueOf(day))) {
                return cell;
            }
        }
        // Failing with the day in the message shows which tap had no cell.
        throw new AssertionError("no cell for day " + day);
    }
}
