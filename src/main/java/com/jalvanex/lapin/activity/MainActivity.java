/*
 * Builds the main screen: a ViewPager of MainPagerAdapter pages paired with a three-item bottom
 * navigation, where a tap switches the pager without animation and may play a click sound.
 * initData also fires start-up work: EventBus posts, a product type refresh, festival picture
 * loading and a background card style update. It then follows a clickUrl extra through
 * SchemeActivity. Three EventBus subscribers act on the main thread: IndexedCount switches tab,
 * SoundEffectEvent toggles the click sound, and HomeUISettingHolder applies festival icons and
 * colours to the tabs.
 */
package com.jalvanex.lapin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.adapter.MainPagerAdapter;
import com.jalvanex.lapin.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.lapin.controls.bottomnav.FestivalIconTarget;
import com.jalvanex.lapin.entity.FestivalBgImage;
import com.jalvanex.lapin.helper.FestivalBgManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.holder.ContextBox;
import com.jalvanex.lapin.holder.ContextCarrier;
import com.jalvanex.lapin.holder.HomeUISettingHolder;
import com.jalvanex.lapin.holder.IndexedCount;
import com.jalvanex.lapin.helper.ProductTypeHelper;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.SoundUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.UrlUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the three tabs of MainPagerAdapter behind the bottom navigation.
 */
public class MainActivity extends BaseActivity {
    /**
     * Pull-to-refresh closer together than this (ms) is ignored by the tabs.
     */
    public static long refreshInterval = 30 * 1000;

    private ViewPager viewPager;
    private AHBottomNavigation bottomNavigation;

    /**
     * Kept so festival icons can later be loaded into the same tab objects. The order is home,
     * fubao, my, and matches the icons table in onHomeUISetting.
     */
    private final FestivalIconTarget[] tabs = new FestivalIconTarget[3];
    /**
     * Inverse of the stored setting, which records sound on; later changed by SoundEffectEvent.
     */
    private boolean navClickSoundOff;

    /**
     * Posted when the tab click sound is switched; true means the sound is off.
     */
    public static class SoundEffectEvent {
        public boolean soundOff;

        public SoundEffectEvent(boolean soundOff) {
            this.soundOff = soundOff;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        StatusBarUtils.initStatusBar(this, false);
        // The stored value means sound on and defaults to true, so it is negated here; the cast
        // expects a Boolean to have been stored.
        navClickSoundOff = !(Boolean) SharedPrefUtils.getSharedPref(this, SharedPrefUtils.navClickSoundKey, true);
        // With three pages, a limit of 2 keeps every tab alive, so switching tabs never rebuilds
        // one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        tabs[0] = new FestivalIconTarget("首页", ContextCompat.getDrawable(this, R.drawable.ic_tab_home));
        tabs[1] = new FestivalIconTarget("福包", ContextCompat.getDrawable(this, R.drawable.ic_tab_fubao));
        tabs[2] = new FestivalIconTarget("我的", ContextCompat.getDrawable(this, R.drawable.ic_tab_my));
        for (FestivalIconTarget tab : tabs) {
            bottomNavigation.addItem(tab);
        }
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                if (!navClickSoundOff) {
                    SoundUtils.playSound(MainActivity.this, SoundUtils.navClickSoundId);
                }
                // false switches pages without the slide animation.
                viewPager.setCurrentItem(position, false);
                return true;
            }
        });
        // Called here once bottomNavigation exists; the null check in refreshTheme covers any
        // earlier call.
        refreshTheme();

        // Start-up requests that LapinEventHandler answers in the background
        EventBus.getDefault().post(new LapinEventHandler.DeviceNameRequest(LapinApplication.appContext));
        EventBus.getDefault().post(new ContextBox(LapinApplication.appContext));
        EventBus.getDefault().post(new ContextCarrier(LapinApplication.appContext));
        ProductTypeHelper.getInstance().refresh();
        FestivalBgManager.getInstance().loadBgImage(null);
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                UrlUtils.updateCardCss(LapinApplication.appContext);
            }
        });

        String clickUrl = getIntent().getStringExtra("clickUrl");
        // A launch link is handled last, after the tabs and start-up work are in place.
        if (!TextUtils.isEmpty(clickUrl)) {
            SchemeActivity.handleScheme(this, clickUrl, true);
        }
    }

    @Override
    public void refreshTheme() {
        // Guards calls that arrive before initData has found the view.
        if (bottomNavigation == null) {
            return;
        }
        bottomNavigation.setAccentColor(ThemeManager.getInstance().getPrimaryColor());
        bottomNavigation.setInactiveColor(Color.GRAY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSwitch(IndexedCount event) {
        // The navigation and pager are set separately so both show the same tab; event.count is
        // used as the tab index.
        bottomNavigation.setCurrentItem(event.count, false);
        viewPager.setCurrentItem(event.count, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoundEffectEvent(SoundEffectEvent event) {
        navClickSoundOff = event.soundOff;
    }

    /**
     * Festival icons and colours of the tabs, once FestivalBgManager has a picture set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeUISetting(HomeUISettingHolder holder) {
        FestivalBgImage bg = FestivalBgManager.getInstance().getBgImage();
        // Nothing changes unless a picture set exists and it asks for festival colours.
        if (bg == null || !bg.isShowFestivalColor()) {
            return;
        }
        // Each row is {normal icon, active icon} for the tab at the same index in tabs. A row
        // entry that is empty keeps that tab's current icon.
        String[][] icons = {{bg.getHome(), bg.getHomeA()}, {bg.getFubao(), bg.getFubaoA()}, {bg.getMy(), bg.getMyA()}};
        for (int i = 0; i < tabs.length; i++) {
            if (!TextUtils.isEmpty(icons[i][0])) {
                ImageLoader2.loadFestivalImage(this, icons[i][0], tabs[i], bottomNavigation, i);
            }
            if (!TextUtils.isEmpty(icons[i][1])) {
                ImageLoader2.loadFestivalActiveImage(this, icons[i][1], tabs[i], bottomNavigation, i);
            }
        }
        // Color.parseColor throws on null or malformed text. If the first colour fails, neither
        // colour changes; if only the second fails, only the inactive colour changes.
        try {
            bottomNavigation.setInactiveColor(Color.parseColor(bg.getTextColor()));
            bottomNavigation.setAccentColor(Color.parseColor(bg.getTextColorA()));
        } catch (Exception e) {
            // a missing or malformed colour keeps the theme's colours
        }
    }
}
