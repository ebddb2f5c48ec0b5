/*
 * Robolectric tests for the settings screens and the features they reach: cache size and clearing,
 * update download, theme colour, push, sounds, about and cooperation pages, launcher shortcut,
 * debug mode, custom fonts, push notifications, sign-in authorisation, list image style and
 * swipe-back. The shared helpers open SettingsActivity either from the me tab or straight at a
 * page. They keep the MainActivity they built in the static `main` so a test can check it
 * afterwards. `idle` advances the main looper's clock in 100 ms steps while giving background
 * threads real time, and most steps that start asynchronous work are followed by it.
 */
package com.jalvanex.lapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.mipush.ReceiveMsgActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import android.app.Notification;
import android.app.NotificationManager;
import com.jalvanex.lapin.activity.SettingsActivity;
import com.jalvanex.lapin.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.lapin.activity.CustomFontActivity;
import com.jalvanex.lapin.activity.DeveloperToolsActivity;
import com.jalvanex.lapin.activity.SplashActivity;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.fragment.AboutFragment;
import com.jalvanex.lapin.fragment.CooperationFragment;
import com.jalvanex.lapin.fragment.SettingsFragment;
import com.jalvanex.lapin.fragment.SoundSettingsFragment;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.DebugSettings;
import com.jalvanex.lapin.utils.FontManager;
import com.jalvanex.lapin.utils.LauncherShortcutUtils;
import com.jalvanex.lapin.utils.SoundUtils;
import com.rey.material.widget.Slider;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;

import com.jalvanex.lapin.controls.ColorPicker.ColorPicker;
import com.jalvanex.lapin.controls.SwitchPlus;
import com.jalvanex.lapin.controls.UpgradeDialog;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.NotificationHelper;
import com.jalvanex.lapin.helper.PushManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.SharedPrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs ceil(ms/100) steps: idle(300) runs three and idle(250) also runs three, so both advance
     * the fake clock by 300 ms. The 20 ms real sleep per step lets work on other threads finish
     * and post back before the next step runs.
     */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Set by openPage, openFromMeTab and the push test; the theme test reads the bottom navigation
     * of this activity to check that a screen behind settings was recoloured too.
     */
    static MainActivity main;

    /**
     * Depth-first, pre-order search that returns the first view of the type, including v itself,
     * or null if the tree has none. Used to reach the colour picker inside a dialog's decor view
     * without knowing its id.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the settings screen as the me tab's gear does. */
    static SettingsActivity openSettings() throws Exception {
        // The gear is R.id.iv_me_setting on the me tab.
        return openFromMeTab(R.id.iv_me_setting);
    }

    @Before
    public void resetClickThrottle() throws Exception {
        new MallTest().wakeTheBus();
        // Robolectric's clock starts again in each test; ClickThrottle's last click is from the one before
        java.lang.reflect.Field last = com.jalvanex.lapin.utils.ClickThrottle.class.getDeclaredField("lastClickTime");
        // The field is static, so setLong is given a null target; zero makes the first click of
        // this test pass the throttle.
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    static SettingsActivity openPage(int page) {
        // A fresh MainActivity is built each time only to act as the caller of
        // SettingsActivity.start, and it is kept in `main`.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity.start(main, page);
        // The started intent carries the page, and SettingsActivity uses it to pick which fragment
        // fills fl_settings_main.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // 300 ms of looper time lets the page's fragment transaction and its initial loads run.
        idle(300);
        return settings;
    }

    /** Opens SettingsActivity through a view of the me tab. */
    static SettingsActivity openFromMeTab(int viewId) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        // Child 2 is the third tab, the me tab; 600 ms lets its fragment inflate so the view id
        // can be found.
        nav.getChildAt(2).performClick();
        idle(600);
        main.findViewById(viewId).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        idle(300);
        return settings;
    }

    @Test
    public void meTabGearOpensTheSettingsPage() throws Exception {
        SettingsActivity settings = openSettings();
        Fragment shown = settings.getSupportFragmentManager().findFragmentById(R.id.fl_settings_main);
        assertTrue(shown instanceof SettingsFragment);
        assertEquals("设置", settings.getSupportActionBar().getTitle().toString());
        // The version text is read as shown in the settings row, without the "v" prefix that the
        // about page adds.
        assertEquals("3.78", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void cacheSizeIsShownAndClearingEmptiesTheCacheFolder() throws Exception {
        File junk = new File(LapinApplication.appContext.getCacheDir(), "junk/page.html");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 300 × 1024 = 307200 bytes, so the cache size shown begins with "3" whether the
            // formatter shows "300 KB" or "307 kB".
            out.write(new byte[300 * 1024]);
        }
        SettingsActivity settings = openSettings();
        assertTrue(text(settings, R.id.tv_cacheSize).startsWith("3"));
        settings.findViewById(R.id.ll_setting_clear).performClick();
        assertFalse(junk.exists());
        // After clearing, the label must equal the formatter's own text for zero bytes, which
        // avoids hard-coding a locale's unit string.
        assertEquals(Formatter.formatFileSize(settings, 0), text(settings, R.id.tv_cacheSize));
    }

    @Test
    public void checkingForANewVersionOffersTheCloudsUpdateAndDownloadsItForTheInstaller() throws Exception {
        // Refreshing the cloud config is asynchronous. The loop polls up to 300 times, each time
        // 100 ms of looper time plus about 120 ms of real sleep, until an update entry appears.
        CloudConfigManager.getInstance().refreshCloud(null);
        for (int i = 0; i < 300 && CloudConfigManager.loadCloud(true).getUpdate() == null; i++) {
            idle(100);
            Thread.sleep(100);
        }
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.ll_setting_checkUpgrade).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The check uses the cloud update loaded above, so it offers version 3.80 against the
        // installed 3.78.
        assertTrue(dialog instanceof UpgradeDialog);
        assertEquals("发现新版本 v3.80", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_upgrade).performClick();
        Intent install = null;
        // The download runs off the main thread. Polling the next started activity, up to 300
        // rounds, catches the installer intent once the file is written.
        for (int i = 0; i < 300 && install == null; i++) {
            idle(100);
            Thread.sleep(100);
            install = shadowOf(settings).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the intent points at must be exactly 1048576 bytes (1 MiB), which confirms a
        // complete download.
        assertEquals(1048576, new File(install.getData().getPath()).length());
        // The dialog closes itself once the installer is started.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPickedThemeColourRecoloursTheOpenScreens() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.ll_setting_chameleon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ColorPicker picker = find(dialog.getWindow().getDecorView(), ColorPicker.class);
        picker.setColor(Color.GREEN);
        // The asserts compare with the colour the picker reports after setColor rather than with
        // Color.GREEN.
        int colour = picker.getColor();
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(colour, ThemeManager.getInstance().getPrimaryColor());
        // The settings screen's app bar and, through `main`, the me tab's label in the bottom
        // navigation both take the new primary colour.
        assertEquals(colour, ((ColorDrawable) settings.findViewById(R.id.appBar).getBackground()).getColor());
        assertEquals(colour, ((TextView) ((ViewGroup) ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation))
                .getChildAt(2)).getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void thePushSwitchStopsAndRestartsPush() throws Exception {
        SettingsActivity settings = openSettings();
        SwitchPlus push = settings.findViewById(R.id.cb_setting_push);
        assertTrue(push.isChecked());
        settings.findViewById(R.id.ll_setting_push).performClick();
        // A click on the row toggles the switch, so the first click turns push off.
        assertFalse(NotificationHelper.isPushEnabled(settings));
        // Removing "pushType" before turning push back on makes the second assert show that
        // enabling writes the push type afresh, as PUSH_TYPE_UMENG.
        SharedPrefUtils.removeSharedPref(settings, "pushType");
        settings.findViewById(R.id.ll_setting_push).performClick();
        assertTrue(NotificationHelper.isPushEnabled(settings));
        assertEquals(PushManager.PUSH_TYPE_UMENG, SharedPrefUtils.getSharedPref(settings, "pushType", PushManager.PUSH_TYPE_UNSET));
    }

    @Test
    public void soundPageSwitchesTheClickSoundAndAllSoundsOff() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.ll_setting_sound).performClick();
        idle(300);
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.fl_settings_main) instanceof SoundSettingsFragment);
        // Turning off the nav click sound stores false and sets navClickSoundId to -1, while the
        // master sound switch stays on.
        settings.findViewById(R.id.ll_setting_sound_click).performClick();
        assertEquals(false, SharedPrefUtils.getSharedPref(settings, "navClickSound", true));
        assertEquals(-1, SoundUtils.navClickSoundId);
        assertTrue(((SwitchPlus) settings.findViewById(R.id.cb_setting_sound)).isChecked());
        // the master row turns the remaining sound off too and hides the sound card
        settings.findViewById(R.id.ll_setting_sound).performClick();
        assertEquals(false, SharedPrefUtils.getSharedPref(settings, "pullRefreshSound", true));
        assertEquals("音效关闭", text(settings, R.id.tv_sound_enable));
        assertEquals(View.GONE, settings.findViewById(R.id.cv_sound_setting_item).getVisibility());
        // Back pops the sound page and returns to SettingsFragment in the same container.
        settings.onBackPressed();
        idle(300);
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.fl_settings_main) instanceof SettingsFragment);
    }

    @Test
    public void soundVolumesAreSavedAsFractionsOfTheSliders() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.ll_setting_sound).performClick();
        idle(300);
        settings.findViewById(R.id.ll_setting_sound_volume).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        Slider click = dialog.findViewById(R.id.slider_nav_click);
        // The nav click slider opens at 0.2 of its range; the 0.01 tolerance allows for float
        // steps.
        assertEquals(0.2f * click.getMaxValue(), click.getExactValue(), 0.01f);
        // Half of max is saved as the fraction 0.5, not as the raw slider value; false applies the
        // value without animation.
        click.setValue(click.getMaxValue() / 2f, false);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(0.5f, (Float) SharedPrefUtils.getSharedPref(settings, "navClickSoundVol", 0f), 0.01f);
    }

    @Test
    public void aboutPageFromTheMeTabShowsTheVersionAndOpensItsLinks() throws Exception {
        // the me tab's 关于 (UserFragmentNew.onAbout) opens page 4
        SettingsActivity settings = openPage(SettingsActivity.PAGE_ABOUT);
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.fl_settings_main) instanceof AboutFragment);
        assertEquals("v3.78", text(settings, R.id.tv_fragment_about_versionName));
        settings.findViewById(R.id.ll_about_weibo).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        // the sixth tap on the version within 4 s tells the build
        for (int i = 0; i < 6; i++) {
            // Each tap comes 600 ms after the previous step, so the sixth tap lands 3600 ms after
            // the loop starts.
            idle(600);
            settings.findViewById(R.id.tv_fragment_about_versionName).performClick();
        }
        // The toast must contain CommonUtils.getBuildInfo, read from the same context, rather than
        // a fixed string.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(CommonUtils.getBuildInfo(settings)));
    }

    @Test
    public void cooperationPageDialsThePhoneAndCopiesTheQqNumber() throws Exception {
        // the me tab's 商务合作 (UserFragmentNew.Cooperation) opens page 2
        SettingsActivity settings = openPage(SettingsActivity.PAGE_COOPERATION);
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.fl_settings_main) instanceof CooperationFragment);
        settings.findViewById(R.id.ll_cooper_mobile).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is built from the number the page shows, so the test holds whatever number
        // is configured.
        assertEquals("tel:" + text(settings, R.id.tv_mobile), dial.getData().toString());
        settings.findViewById(R.id.ll_cooper_qq).performClick();
        // The QQ row copies the shown account text to the clipboard and confirms with a toast.
        assertEquals(text(settings, R.id.tv_qq), CommonUtils.getClipboardText(settings));
        assertEquals("QQ账号已复制到剪贴板~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstStartAsksTheLauncherForAShortcutToTheLauncherActivity() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent request = null;
        // Every broadcast the app has sent is scanned, and the last one with the install-shortcut
        // action is kept.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (LauncherShortcutUtils.installShortcutAction.equals(i.getAction())) request = i;
        }
        assertNotNull(request);
        assertEquals("辣品", request.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut's target is SplashActivity, so a tap on it goes through the same start path
        // as a normal launch.
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void developerToolsSwitchDebugMode() {
        // no screen of the app opens DeveloperToolsActivity; it is started as its start() does
        DeveloperToolsActivity tools = Robolectric.buildActivity(DeveloperToolsActivity.class).setup().get();
        // Debug mode starts off in a fresh test, and the row's label shows the current value.
        assertEquals("Debug模式：false", text(tools, R.id.tv_debug_mode));
        tools.findViewById(R.id.rl_debug_mode).performClick();
        idle(100); // lets butterknife's click debouncing enable clicks again
        assertTrue(DebugSettings.isDebug());
        assertEquals("Debug模式：true", text(tools, R.id.tv_debug_mode));
    }

    @Test
    public void aFontFromTheFontFolderBecomesTheAppFontAndTheSystemRowResetsIt() throws Exception {
        // a font file this machine has, copied into the app's font folder
        File font = new File(FontManager.getFontDir(RuntimeEnvironment.getApplication()) + "DejaVuSans.ttf");
        // The font is read from a fixed path on the host; Files.copy fails if the source is absent
        // or the target already exists.
        java.nio.file.Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), font.toPath());
        CustomFontActivity fonts = Robolectric.buildActivity(CustomFontActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = fonts.findViewById(R.id.rv_customFont);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Two rows: row 0 is the system-font row and row 1 is the copied file. Measuring and
        // laying out at 1000×1000 creates the child views that are tapped below.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("DejaVuSans", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // The current Typeface.DEFAULT instance is saved so the test can check by reference
        // whether choosing a font replaces it.
        android.graphics.Typeface system = android.graphics.Typeface.DEFAULT;
        list.getChildAt(1).performClick();
        assertEquals("DejaVuSans.ttf", FontManager.getCurrentFontFileName(fonts));
        assertTrue(system != android.graphics.Typeface.DEFAULT);
        list.getChildAt(0).performClick();
        // The system row clears the stored font file name and puts the saved default typeface
        // back.
        assertEquals("", FontManager.getCurrentFontFileName(fonts));
        assertTrue(system == android.graphics.Typeface.DEFAULT);
    }

    @Test
    public void aPushMessageShowsANotificationWhoseTapOpensItsLink() {
        // the app's start (LapinApplication -> PushManager.initPush) registered this device with the push SDK;
        // the message is handed to the SDK's handler as the Umeng push channel does
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The message asks for an activity to be opened on tap; its "link" extra carries the
        // product id 1010 in its query.
        UMessage msg = new UMessage();
        msg.title = "好价推送";
        msg.text = "蓝牙降噪耳机直降";
        msg.after_open = "go_activity";
        msg.activity = ReceiveMsgActivity.class.getName();
        msg.extra.put("link", "lapin://shop.example/?productid=1010");
        // The message is handed straight to the SDK's message handler, which builds the
        // notification as if it had come over the network.
        PushAgent.getInstance(main).getMessageHandler().handleMessage(main.getApplicationContext(), msg);
        NotificationManager nm = (NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("好价推送", shadowOf(n).getContentTitle().toString());
        // the tap: the notification's intent opens ReceiveMsgActivity, which opens the deal the link names
        ReceiveMsgActivity receiver = Robolectric.buildActivity(ReceiveMsgActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        Intent next = shadowOf(receiver).getNextStartedActivity();
        assertEquals(LapinDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1010", next.getStringExtra(LapinDetailActivity.PRODUCT_ID_EXTRA));
        // ReceiveMsgActivity only forwards to the detail page and finishes itself.
        assertTrue(receiver.isFinishing());
    }

    @Test
    public void taobaoAuthorisationAnsweredNotSignedInStaysOff() throws Exception {
        SettingsActivity settings = openSettings();
        // The authorisation step answers "cancelled" in this environment, so the switch must stay
        // off and the status label must show not authorised.
        settings.findViewById(R.id.ll_setting_ali).performClick();
        idle(300);
        // the Baichuan sign-in stand-in answers cancelled
        assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwitchPlus) settings.findViewById(R.id.cb_setting_ali)).isChecked());
        assertEquals("未授权", text(settings, R.id.tv_autho_taobao));
    }

    @Test
    public void listImageModeAndSwipeBackSwitchesReachTheListsAndTheScreens() throws Exception {
        SettingsActivity settings = openSettings();
        // off Wi-Fi, the big-image list style asks for big images only while the switch is on
        assertEquals(2, com.rensadex.multitypeadapter.MultiTypeAdapter.spanCountFor(settings, com.rensadex.multitypeadapter.MultiTypeAdapter.STYLE_BIG_IMAGE));
        settings.findViewById(R.id.ll_setting_image_type).performClick();
        assertEquals(1, com.rensadex.multitypeadapter.MultiTypeAdapter.spanCountFor(settings, com.rensadex.multitypeadapter.MultiTypeAdapter.STYLE_BIG_IMAGE));
        // swipe-back off: a fling to the right anywhere on the screen closes it (with it on, only the edge drags)
        settings.findViewById(R.id.ll_setting_swipeback).performClick();
        idle(300);
        long t = android.os.SystemClock.uptimeMillis();
        // The gesture starts at x=300, away from the left edge. It moves 400 px right in 60 ms
        // (about 6700 px/s) with only 10 px of vertical drift, so it counts as a horizontal fling.
        settings.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 800, 0));
        settings.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_MOVE, 500, 805, 0));
        settings.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, 700, 810, 0));
        idle(300);
        assertTrue(settings.isFinishing());
    }
}
