package com.jalvanex.lapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.SplashActivity;
import com.jalvanex.lapin.activity.UserInfoActivityNew;
import com.jalvanex.lapin.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.SharedPrefUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log-in, staying logged in and log-out, from the "me" tab as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static final String ACCOUNT = "demo@example.com";

    /** Robolectric's clock and main looper start again with each test; the throttle and the event bus must too. */
    @Before
    public void setUp() throws Exception {
        resetClickThrottle();
    }

    static void resetClickThrottle() throws Exception {
        java.lang.reflect.Field f = com.jalvanex.lapin.utils.ClickThrottle.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
        // a new bus too: the old one's main-thread poster may wait on a message an earlier test's looper dropped
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void tearDown() {
        UserManager.destroyInstance();
        UserManager.instance = false;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            idle(100);
            Thread.sleep(50);
        }
        idle(600);
    }

    /** Splash, then MainActivity on its third tab (the "me" tab). */
    static MainActivity openMeTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getChildAt(2).performClick();
        idle(600);
        return main;
    }

    static View meTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jalvanex.lapin.fragment.UserFragmentNew) return f.getView();
        }
        throw new AssertionError("no me tab");
    }

    static UserInfoActivityNew openLogin(MainActivity main) {
        meTab(main).findViewById(R.id.btn_me_login).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivityNew.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserInfoActivityNew.class, intent).setup().get();
    }

    static void submit(UserInfoActivityNew login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_user_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_user_password)).setText(password);
        idle(600);
        login.findViewById(R.id.btn_user_login).performClick();
    }

    /** Logs the demo user in through the me tab; the tab's card shows the user. */
    static MainActivity logInFromMeTab() throws Exception {
        return logInFromMeTab(ACCOUNT, "demo123");
    }

    static MainActivity logInFromMeTab(String account, String password) throws Exception {
        MainActivity main = openMeTab();
        final UserInfoActivityNew login = openLogin(main);
        submit(login, account, password);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) login.findViewById(R.id.tv_user_nickname)).getText().length() > 0;
            }
        });
        assertEquals(UserManager.getInstance().getUserInfo().getNickname(), ((TextView) login.findViewById(R.id.tv_user_nickname)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
        return main;
    }

    @Test
    public void logInFromTheMeTabShowsTheUserOnTheCard() throws Exception {
        MainActivity main = logInFromMeTab();
        View tab = meTab(main);
        assertEquals("演示用户", ((TextView) tab.findViewById(R.id.tv_user_nickname)).getText().toString());
        assertEquals("Lv.3", ((TextView) tab.findViewById(R.id.tv_user_levelNum)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.btn_me_login).getVisibility());
    }

    @Test
    public void aWrongPasswordIsRefusedAndAnEmptyFieldAsksForIt() throws Exception {
        UserInfoActivityNew login = openLogin(openMeTab());
        submit(login, ACCOUNT, "");
        assertEquals(login.getString(R.string.tip_input_password), ShadowToast.getTextOfLatestToast());
        submit(login, "", "demo123");
        assertEquals(login.getString(R.string.tip_input_account), ShadowToast.getTextOfLatestToast());

        submit(login, ACCOUNT, "wrong-password");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().hasUserInfo());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_logout).getVisibility());
    }

    @Test
    public void theLogInStaysAcrossARestartUntilLogOut() throws Exception {
        logInFromMeTab();
        // a new process: the user info is gone, the saved credentials remain
        UserManager.destroyInstance();
        final MainActivity main = openMeTab();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) meTab(main).findViewById(R.id.tv_user_nickname)).getText().length() > 0;
            }
        });
        assertTrue(UserManager.getInstance().hasUserInfo());
        assertEquals("演示用户", ((TextView) meTab(main).findViewById(R.id.tv_user_nickname)).getText().toString());

        meTab(main).findViewById(R.id.rl_login).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        UserInfoActivityNew profile = Robolectric.buildActivity(UserInfoActivityNew.class, intent).setup().get();
        profile.findViewById(R.id.rl_user_logout).performClick();
        idle(1000);
        assertFalse(UserManager.getInstance().hasUserInfo());
        assertEquals("", SharedPrefUtils.getSharedPref(profile, "password", ""));
        assertEquals(View.VISIBLE, meTab(main).findViewById(R.id.btn_me_login).getVisibility());
    }

    /** Opens the profile (the card's user row), then one of its rows. */
    static Activity openProfileRow(MainActivity main, int rowId) throws Exception {
        idle(600);
        meTab(main).findViewById(R.id.rl_login).performClick();
        UserInfoActivityNew profile = Robolectric.buildActivity(UserInfoActivityNew.class, shadowOf(main).getNextStartedActivity()).setup().get();
        profile.findViewById(rowId).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void aNewNicknameReachesTheServerAndTheCard() throws Exception {
        final MainActivity main = logInFromMeTab("13900000000", "reader456");
        final Activity edit = openProfileRow(main, R.id.ll_info_nickname);
        idle(600);
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("新读者");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("新读者", ((TextView) meTab(main).findViewById(R.id.tv_user_nickname)).getText().toString());
        // the server keeps it: a fresh log-in reads it back
        UserManager.destroyInstance();
        UserManager.getInstance().autoLogin(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getInstance().hasUserInfo();
            }
        });
        assertEquals("新读者", UserManager.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void aNewPasswordReplacesTheOldOneForLogIn() throws Exception {
        MainActivity main = logInFromMeTab("keys@example.com", "oldpass1");
        final Activity edit = openProfileRow(main, R.id.ll_info_modifyPass);
        idle(600);
        ((EditText) edit.findViewById(R.id.et_pass_old)).setText("wrong");
        ((EditText) edit.findViewById(R.id.et_pass_new)).setText("newpass2");
        ((EditText) edit.findViewById(R.id.et_pass_again)).setText("newpass2");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(edit.getString(R.string.tip_old_pass_error), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_pass_old)).setText("oldpass1");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        UserManager.getInstance().logout();
        UserInfoActivityNew login = openLogin(openMeTab());
        submit(login, "keys@example.com", "oldpass1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(UserManager.getInstance().hasUserInfo());
        submit(login, "keys@example.com", "newpass2");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getInstance().hasUserInfo();
            }
        });
        assertEquals("换密码", UserManager.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void aScreenThatAskedForLogInOpensOnceLoggedIn() throws Exception {
        MainActivity main = openMeTab();
        meTab(main).findViewById(R.id.ll_action_favorite).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivityNew.class.getName(), asked.getComponent().getClassName());
        final UserInfoActivityNew login = Robolectric.buildActivity(UserInfoActivityNew.class, asked).setup().get();
        submit(login, ACCOUNT, "demo123");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        idle(600);
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(com.jalvanex.lapin.activity.MyFavoriteActivity.class.getName(), next.getComponent().getClassName());
    }
}
