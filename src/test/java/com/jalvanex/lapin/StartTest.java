/*
 * Robolectric tests of app start-up: the splash screen must hand over to MainActivity, whose
 * bottom navigation switches the main ViewPager, and start-up must fetch and cache remote
 * configuration. Replies arrive asynchronously, so both tests drive the paused main looper by hand
 * and poll CacheManager until an entry appears under the request URL. Cache keys are rebuilt from
 * CloudConfigManager's API address and the device name, so they must match the app's own request
 * strings exactly.
 */
package com.jalvanex.lapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.SplashActivity;
import com.jalvanex.lapin.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.helper.CloudConfigManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The device-category reply's key in the cache, under the device name as it stands (as RecommendActivity looks it up). */
    static String deviceCats() {
        return new Api(CloudConfigManager.getInstance().getApi().getDeviceCat())
                .addParam("device", Uri.encode(LapinEventHandler.getDeviceName(LapinApplication.appContext))).addPlatform().toString();
    }

    @Test
    public void splashOpensMainActivityWithItsThreeTabs() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs main-looper tasks due within the next 600 ms of scheduler time, so a start the
        // splash schedules with a shorter delay has happened before the next started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent so MainActivity gets whatever extras the splash put in
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        assertEquals(3, nav.getChildCount());
        nav.getChildAt(2).performClick();
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        // the device categories are fetched once the server has named the device
        final CacheManager cache = CacheManager.create(LapinApplication.appContext);
        AccountTest.waitFor(() -> cache.loadApiData(deviceCats()) != null);
        // Read only after the wait, because deviceCats() rebuilds the key from the current device
        // name on every call, so the poll above follows the name as soon as it is set.
        assertEquals("Robolectric", LapinEventHandler.getDeviceName(LapinApplication.appContext));
        assertNotNull(cache.loadApiData(deviceCats()));
    }

    @Test
    public void startLoadsTheCloudAndMallConfigsFromTheServer() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        CacheManager cache = CacheManager.create(LapinApplication.appContext);
        // Polls up to 300 times. Each turn idles the main looper by 100 ms of scheduler time and
        // then sleeps 100 ms of real time, so work on other threads gets wall time and whatever it
        // posts to the main looper runs. The wait is capped near 300 × 100 ms = 30 s of wall time.
        for (int i = 0; i < 300 && cache.loadApiData("https://mapi.mall.example/c/la.json") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertNotNull(cache.loadApiData("https://mapi.mall.example/c/la.json"));
        // the bundled asset has ver 1; the server's config has a higher one
        assertEquals(100, CloudConfigManager.loadCloud(true).getVer());
    }
}
