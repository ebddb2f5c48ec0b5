/*
 * Robolectric tests that drive the account flows through the real screens. A test starts at the
 * splash screen, goes to MainActivity's "me" tab, and from there opens UserInfoActivityNew for
 * log-in and the profile rows. The helpers chain in that order: openMeTab, openLogin or
 * openProfile, openRow, then submit or save, with waitFor polling until a server answer shows up
 * in a view, a toast or UserManager. Shared state lives in the UserManager singleton, the saved
 * credentials and Robolectric's toast and dialog shadows. setUp and tearDown reset the static
 * parts so the tests can run in any order.
 */
package com.jalvanex.lapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.controls.SwitchPlus;
import com.jalvanex.lapin.entity.UserInfoBean;
import com.jalvanex.lapin.helper.CloudConfigManager;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log-in, staying logged in and log-out, from the "me" tab as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The account most tests log in with, always using the password "demo123"; the nickname and
     * level asserted below are what the server returns for it.
     */
    static final String ACCOUNT = "demo@example.com";

    /** Robolectric's clock and main looper start again with each test; the throttle and the event bus must too. */
    @Before
    public void setUp() throws Exception {
        resetClickThrottle();
    }

    static void resetClickThrottle() throws Exception {
        // lastClickTime is a static long, so the field is written with a null target.
        java.lang.reflect.Field f = com.jalvanex.lapin.utils.ClickThrottle.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
        // a new bus too: the old one's main-thread poster may wait on a message an earlier test's looper dropped
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With defaultInstance cleared, the next EventBus.getDefault() builds a new bus.
        bus.set(null, null);
    }

    @After
    public void tearDown() {
        // The singleton and its static auto-login flag would otherwise carry one test's logged-in
        // state into the next, because Robolectric does not reset static fields between tests.
        UserManager.destroyInstance();
        UserManager.autoLoginRunning = false;
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock forward and runs every task that falls due in that
        // span, e.g. a post delayed by 500 ms runs during idle(600).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 300 rounds. Each round advances the simulated clock 100 ms and sleeps 50 ms of
        // real time so background threads can deliver their replies, giving up to 30 s simulated
        // and about 15 s real. waitFor never fails by itself; the caller's assertion afterwards
        // catches a timeout.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle(100);
            Thread.sleep(50);
        }
        // Runs whatever the answer posted next, such as a toast or a finish, before the caller
        // checks it.
        idle(600);
    }

    /** Splash, then MainActivity on its third tab (the "me" tab). */
    static MainActivity openMeTab() {
        // setup() takes the splash through create, start and resume; the idle then lets it start
        // the next activity, whose intent is taken from the shadow.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getChildAt(2).performClick();
        // The third item of the bottom navigation, index 2, is the "me" tab.
        idle(600);
        return main;
    }

    static View meTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The tab's content is found through its fragment, so this throws if that fragment has
            // not been added yet.
            if (f instanceof com.jalvanex.lapin.fragment.UserFragmentNew) return f.getView();
        }
        throw new AssertionError("no me tab");
    }

    static UserInfoActivityNew openLogin(MainActivity main) {
        // While logged out, the tab's log-in button starts UserInfoActivityNew.
        meTab(main).findViewById(R.id.btn_me_login).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivityNew.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserInfoActivityNew.class, intent).setup().get();
    }

    static void submit(UserInfoActivityNew login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_user_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_user_password)).setText(password);
        // Advances the clock 600 ms before the click, so repeated submits within one test are
        // spaced apart in time.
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
                // The log-in screen fills its nickname view once the server has answered and the
                // user is logged in.
                return ((TextView) login.findViewById(R.id.tv_user_nickname)).getText().length() > 0;
            }
        });
        assertEquals(UserManager.getInstance().getUserInfo().getNickname(), ((TextView) login.findViewById(R.id.tv_user_nickname)).getText().toString());
        // The screen holds both a logged-in layout (ll_login) and a logged-out one (ll_logout);
        // after success the first one shows.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
        return main;
    }

    @Test
    public void logInFromTheMeTabShowsTheUserOnTheCard() throws Exception {
        MainActivity main = logInFromMeTab();
        View tab = meTab(main);
        // The card on the main screen is checked, not the log-in screen, which shows that
        // MainActivity learned of the log-in.
        assertEquals("演示用户", ((TextView) tab.findViewById(R.id.tv_user_nickname)).getText().toString());
        assertEquals("Lv.3", ((TextView) tab.findViewById(R.id.tv_user_levelNum)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.btn_me_login).getVisibility());
    }

    @Test
    public void aWrongPasswordIsRefusedAndAnEmptyFieldAsksForIt() throws Exception {
        UserInfoActivityNew login = openLogin(openMeTab());
        // The empty password is caught first, then the empty account; both are rejected on the
        // device, so the toast is already there without waiting.
        submit(login, ACCOUNT, "");
        assertEquals(login.getString(R.string.tip_input_password), ShadowToast.getTextOfLatestToast());
        submit(login, "", "demo123");
        assertEquals(login.getString(R.string.tip_input_account), ShadowToast.getTextOfLatestToast());

        // Only a complete entry reaches the server, so this one needs waitFor for the reply.
        submit(login, ACCOUNT, "wrong-password");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().hasUserInfo());
        // After a refusal there is no user, and the logged-out layout stays visible.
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
        // Log-out also clears the saved password to an empty string, so the next start does not
        // log in again.
        assertEquals("", SharedPrefUtils.getSharedPref(profile, "password", ""));
        // The same MainActivity is checked, so its tab must react to the log-out without being
        // rebuilt.
        assertEquals(View.VISIBLE, meTab(main).findViewById(R.id.btn_me_login).getVisibility());
    }

    /** Opens the profile (the card's user row), then one of its rows. */
    static Activity openProfileRow(MainActivity main, int rowId) throws Exception {
        return openRow(openProfile(main), rowId).get();
    }

    static UserInfoActivityNew openProfile(MainActivity main) {
        idle(600);
        // rl_login is the user row the card shows while logged in; clicking it opens the profile.
        meTab(main).findViewById(R.id.rl_login).performClick();
        return Robolectric.buildActivity(UserInfoActivityNew.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Clicks a row of a screen and opens the activity it starts. */
    static ActivityController<? extends Activity> openRow(Activity from, int rowId) throws Exception {
        idle(600);
        from.findViewById(rowId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Builds whichever activity the row started, found from the class name in the intent. The
        // controller is returned so callers can pause and resume that page later.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void aNewNicknameReachesTheServerAndTheCard() throws Exception {
        // A separate account, so the rename does not change the nickname other tests expect for
        // ACCOUNT.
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
        // The card updates as soon as the edit page finishes.
        assertEquals("新读者", ((TextView) meTab(main).findViewById(R.id.tv_user_nickname)).getText().toString());
        // the server keeps it: a fresh log-in reads it back
        UserManager.destroyInstance();
        // autoLogin(true) logs in again from the saved credentials, as after a restart.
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
        // A wrong old password is rejected straight away, with no wait for the server.
        assertEquals(edit.getString(R.string.tip_old_pass_error), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_pass_old)).setText("oldpass1");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Logging out and back in checks what the server now accepts, not what the app remembers.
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
        // The nickname shows that the new password logged into this account.
        assertEquals("换密码", UserManager.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void aScreenThatAskedForLogInOpensOnceLoggedIn() throws Exception {
        MainActivity main = openMeTab();
        // Opening favourites while logged out asks for log-in first.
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
        // The log-in screen closes with RESULT_OK, which is what lets the waiting screen continue.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        idle(600);
        // Hands the log-in result to MainActivity's onActivityResult, as the system would; it then
        // starts the screen that was asked for.
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(com.jalvanex.lapin.activity.MyFavoriteActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- profile pages, bindings and the other ways in

    static Callable<Boolean> toastIs(final String text) {
        // Condition for waitFor: true once the latest toast has this exact text.
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * Condition for waitFor: true once the activity has called finish().
     */
    static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user as the server now keeps it: a fresh log-in from the saved credentials, as after a restart. */
    static UserInfoBean fromServer() throws Exception {
        // Same steps as after a restart, so the returned user shows what the server stored and not
        // the copy the app edited.
        UserManager.destroyInstance();
        UserManager.getInstance().autoLogin(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getInstance().hasUserInfo();
            }
        });
        return UserManager.getInstance().getUserInfo();
    }

    /** Fills a page's field and saves; waits for the answer shown. */
    static void save(Activity edit, int field, String value, String answer) throws Exception {
        ((EditText) edit.findViewById(field)).setText(value);
        idle(600);
        // The idle before the click spaces repeated saves apart in time. The toast is asserted
        // after the wait, so a timeout fails here with the text that was actually shown.
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(toastIs(answer));
        assertEquals(answer, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMobileNumberIsBoundWithTheCodeSentBySms() throws Exception {
        MainActivity main = logInFromMeTab("13700000000", "mobile1");
        final Activity edit = openProfileRow(main, R.id.ll_info_mobile);
        idle(600);
        TextView getCode = edit.findViewById(R.id.tv_get_code);
        ((EditText) edit.findViewById(R.id.et_bindMobile)).setText("1360000");
        getCode.performClick();
        assertEquals(edit.getString(R.string.tip_mobile_error), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_bindMobile)).setText("13600000000");
        getCode.performClick();
        waitFor(toastIs(edit.getString(R.string.tip_mobileEmail_code_success)));
        // the countdown holds the button until the minute is over
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        // Moves the clock past the 60 s countdown, after which the button works again.
        idle(60000);
        assertTrue(getCode.isEnabled());

        // A wrong code leaves the page open, so the correct code can be tried on the same page.
        save(edit, R.id.et_sms_code, "111111", "验证码错误");
        assertFalse(edit.isFinishing());
        save(edit, R.id.et_sms_code, "246810", "绑定成功");
        assertTrue(edit.isFinishing());
        // The profile shows the number masked, while the server keeps it in full.
        assertEquals(com.jalvanex.lapin.utils.CommonUtils.maskPhone("13600000000"), text(openProfile(main), R.id.tv_user_mobile));
        assertEquals("13600000000", fromServer().getMobile());
    }

    @Test
    public void anEmailAddressIsBoundWithTheCodeSentByMail() throws Exception {
        MainActivity main = logInFromMeTab("mail@example.com", "mail123");
        Activity edit = openProfileRow(main, R.id.ll_info_email);
        idle(600);
        // The page first shows the address the account has now.
        assertEquals("您当前的邮箱: mail@example.com", text(edit, R.id.tv_bindEmail_current));
        ((EditText) edit.findViewById(R.id.et_email)).setText("new-mail@example.com");
        edit.findViewById(R.id.tv_get_code).performClick();
        waitFor(toastIs(edit.getString(R.string.tip_mobileEmail_code_success)));
        assertTrue(text(edit, R.id.tv_get_code).endsWith("秒后重新获取"));

        save(edit, R.id.et_email_code, "246810", "绑定成功");
        assertTrue(edit.isFinishing());
        assertEquals("new-mail@example.com", text(openProfile(main), R.id.tv_user_email));
        // After binding, the server reports the new address as the user name.
        assertEquals("new-mail@example.com", fromServer().getUserName());
    }

    @Test
    public void aQqNumberReachesTheServerAndTheMorePage() throws Exception {
        MainActivity main = logInFromMeTab("profile@example.com", "profile1");
        ActivityController<? extends Activity> more = openRow(openProfile(main), R.id.ll_info_more);
        assertEquals("未填写", text(more.get(), R.id.tv_user_qq));
        Activity edit = openRow(more.get(), R.id.ll_info_qq).get();
        // A QQ number with letters is rejected locally with the tip_qq_error toast.
        save(edit, R.id.et_qq, "12ab", edit.getString(R.string.tip_qq_error));
        save(edit, R.id.et_qq, "123456789", "修改成功");
        assertTrue(edit.isFinishing());
        // Pausing and resuming the more page runs its onPause and onResume, which gives it the
        // chance to refresh its row from the updated user.
        more.pause().resume();
        assertEquals("123456789", text(more.get(), R.id.tv_user_qq));
        assertEquals("123456789", fromServer().getQQ());
    }

    @Test
    public void anAlipayAccountNeedsBothEntriesAlikeAndTheAppPassword() throws Exception {
        MainActivity main = logInFromMeTab("profile@example.com", "profile1");
        ActivityController<? extends Activity> more = openRow(openProfile(main), R.id.ll_info_more);
        Activity edit = openRow(more.get(), R.id.ll_info_alipay).get();
        ((EditText) edit.findViewById(R.id.et_alipay_account)).setText("pay@example.com");
        ((EditText) edit.findViewById(R.id.et_alipay_name)).setText("张三");
        // The account and its repeat entry differ, so the save is rejected before the app password
        // is even checked.
        save(edit, R.id.et_alipay_account_again, "pay@example.org", edit.getString(R.string.tip_alipay_error));
        ((EditText) edit.findViewById(R.id.et_alipay_account_again)).setText("pay@example.com");
        // A matching pair still needs the correct app password of the logged-in account.
        save(edit, R.id.et_jalvanex_pass, "wrong", edit.getString(R.string.tip_ruamei_pass_error));
        save(edit, R.id.et_jalvanex_pass, "profile1", "修改成功");
        assertTrue(edit.isFinishing());
        more.pause().resume();
        assertEquals("pay@example.com", text(more.get(), R.id.tv_user_alipay));
        UserInfoBean kept = fromServer();
        assertEquals("pay@example.com", kept.getAlipay());
        assertEquals("张三", kept.getAlipayName());
    }

    @Test
    public void sexAndBirthdayChangeFromTheMorePage() throws Exception {
        MainActivity main = logInFromMeTab("profile@example.com", "profile1");
        final Activity more = openRow(openProfile(main), R.id.ll_info_more).get();
        assertEquals("男", text(more, R.id.tv_user_sex));
        assertEquals("1990-05-07", text(more, R.id.tv_user_birthdate));
        idle(600);
        more.findViewById(R.id.ll_info_sex).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "女".equals(text(more, R.id.tv_user_sex));
            }
        });
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        idle(600);
        more.findViewById(R.id.ll_info_birthdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based, so month 0 is January and the row expects
        // "1991-01-02".
        picker.updateDate(1991, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1991-01-02".equals(text(more, R.id.tv_user_birthdate));
            }
        });
        UserInfoBean kept = fromServer();
        assertEquals("女", kept.getSex());
        assertEquals("1991-01-02", kept.getBirthday());
    }

    @Test
    public void theAddressPageOpensTheUsersAddressesOnTheWeb() throws Exception {
        MainActivity main = logInFromMeTab("profile@example.com", "profile1");
        Activity more = openRow(openProfile(main), R.id.ll_info_more).get();
        Activity edit = openRow(more, R.id.ll_info_address).get();
        idle(600);
        String url = shadowOf((WebView) edit.findViewById(R.id.mWebView)).getLastLoadedUrl();
        // The address page loads the configured address URL with a query string that carries the
        // encrypted credentials as "hash".
        assertTrue(url, url.startsWith(CloudConfigManager.getInstance().getApi().getAddressSelect() + "?"));
        assertTrue(url, url.contains("hash=" + UserManager.getInstance().getEncryptedCredentials(edit)));
    }

    @Test
    public void aNewAvatarIsUploadedAndKept() throws Exception {
        MainActivity main = logInFromMeTab("profile@example.com", "profile1");
        String before = UserManager.getInstance().getUserInfo().getAvatarUrl();
        UserInfoActivityNew profile = openProfile(main);
        // External storage must read as mounted, or the picture flow cannot go ahead; the picked
        // file is written there as well.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        idle(600);
        profile.findViewById(R.id.ll_info_avatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the system crop writes the square picture where the app asks
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Does the crop app's part by writing the picture to the EXTRA_OUTPUT path the app chose.
        java.nio.file.Files.copy(picked.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(toastIs("修改成功"));
        String after = UserManager.getInstance().getUserInfo().getAvatarUrl();
        // The upload gives a new avatar URL, and the server returns the same URL on a fresh
        // log-in.
        assertFalse(after.equals(before));
        assertEquals(after, fromServer().getAvatarUrl());
    }

    @Test
    public void theAuthorisationPageShowsTheBindingsAndRemovesOne() throws Exception {
        MainActivity main = logInFromMeTab("bind@example.com", "bind123");
        UserInfoActivityNew profile = openProfile(main);
        Activity auth = openRow(profile, R.id.ll_info_auth).get();
        final SwitchPlus qq = auth.findViewById(R.id.switch_qq);
        // The switches are enabled only once the bindings have loaded, so their checked state
        // means something only after that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return qq.isEnabled();
            }
        });
        assertTrue(qq.isChecked());
        assertTrue(((SwitchPlus) auth.findViewById(R.id.switch_wechat)).isChecked());
        assertFalse(((SwitchPlus) auth.findViewById(R.id.switch_weibo)).isChecked());
        assertFalse(((SwitchPlus) auth.findViewById(R.id.switch_taobao)).isChecked());
        idle(600);
        // Clicking the row of a bound service unbinds it, which the success toast and the cleared
        // switch confirm.
        auth.findViewById(R.id.ll_qq).performClick();
        waitFor(toastIs("解绑成功"));
        assertFalse(qq.isChecked());

        // A new page reads the bindings again from the server: QQ stays off and the WeChat binding
        // is untouched.
        Activity again = openRow(profile, R.id.ll_info_auth).get();
        final SwitchPlus qqAgain = again.findViewById(R.id.switch_qq);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return qqAgain.isEnabled();
            }
        });
        assertFalse(qqAgain.isChecked());
        assertTrue(((SwitchPlus) again.findViewById(R.id.switch_wechat)).isChecked());
    }

    @Test
    public void weChatWeiboQqAndTaobaoLogInsReportNotSignedIn() throws Exception {
        UserInfoActivityNew login = openLogin(openMeTab());
        // These three log-ins end without a user: the progress dialog closes and UserManager stays
        // empty.
        for (int id : new int[]{R.id.btn_user_weixin, R.id.btn_user_weibo, R.id.btn_user_qq}) {
            idle(600);
            login.findViewById(id).performClick();
            idle(600);
            // the stand-in cancels: the progress closes and nobody is logged in
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(UserManager.getInstance().hasUserInfo());
        }
        idle(600);
        login.findViewById(R.id.btn_user_taobao).performClick();
        // The Taobao log-in ends in a failure toast instead, and the logged-out layout stays
        // visible.
        waitFor(toastIs("登录失败，请稍后再试~"));
        assertEquals("登录失败，请稍后再试~", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().hasUserInfo());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_logout).getVisibility());
    }

    static String webPage(Intent intent) throws Exception {
        assertEquals(WebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        java.lang.reflect.Field url = WebBrowserActivity.WebBrowserParams.class.getDeclaredField("url");
        url.setAccessible(true);
        // The target URL is a private field of the WebBrowserParams carried in the "msg" extra, so
        // it is read through reflection.
        return (String) url.get(intent.getSerializableExtra("msg"));
    }

    @Test
    public void registerAndResetPasswordOpenTheirWebPages() throws Exception {
        UserInfoActivityNew login = openLogin(openMeTab());
        idle(600);
        login.findViewById(R.id.btn_user_forgetPW).performClick();
        assertEquals("https://my.account.example/?page=forgetpsw&app=lapin_android", webPage(shadowOf(login).getNextStartedActivity()));
        idle(600);
        login.findViewById(R.id.btn_user_register).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals("https://my.account.example/?page=register&app=lapin_android", webPage(register));
        // the page hands back the new account: the app logs in with it
        shadowOf(login).receiveResult(register, Activity.RESULT_OK, new Intent().putExtra("regsuccess", true)
                .putExtra("reginfo", new String[]{ACCOUNT, "demo123"}));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getInstance().hasUserInfo();
            }
        });
        assertEquals("演示用户", UserManager.getInstance().getUserInfo().getNickname());
    }
}
