package com.jalvanex.lapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.SettingsActivity;
import com.jalvanex.lapin.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.lapin.fragment.SettingsFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Opens the settings screen as the me tab's gear does. */
    static SettingsActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        nav.getChildAt(2).performClick();
        idle(600);
        main.findViewById(R.id.iv_me_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        idle(300);
        return settings;
    }

    @Test
    public void meTabGearOpensTheSettingsPage() {
        SettingsActivity settings = openSettings();
        Fragment shown = settings.getSupportFragmentManager().findFragmentById(R.id.fl_settings_main);
        assertTrue(shown instanceof SettingsFragment);
        assertEquals("3.78", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
    }
}
