/*
 * Boots the app in Robolectric from SplashActivity to whichever activity the splash starts, and
 * can then hand a link to the scheme handler and follow the activity it opens. It then prints the
 * visible texts of the final screen and draws its window to a PNG. Each move to a new activity is
 * made by rebuilding the activity that the previous one started, from its intent.
 */
package com.jalvanex.lapin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.lapin.activity.SplashActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: boots the Application and the launcher activity in Robolectric, follows the
 * splash to MainActivity, prints the texts on screen and saves target/screen.png.
 * -Dopen=lapin://... opens that link from MainActivity afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash's delayed work run so it has started the next activity; if it started
        // nothing, next is null and the following line fails.
        idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started intent is passed to the new activity as well, so its extras reach it just as
        // in a real launch.
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle(3000);
        String open = System.getProperty("open");
        if (open != null && !open.isEmpty()) {
            // Any activity the link starts is only recorded on the shown activity's shadow, so the
            // next lines pick it up from there.
            com.jalvanex.lapin.activity.SchemeActivity.handleScheme(shown, open, true);
            idle(2000);
            Intent opened = shadowOf(shown).getNextStartedActivity();
            // When the link starts nothing, the screen printed and captured stays the one reached
            // from the splash.
            if (opened != null && opened.getComponent() != null) {
                shown = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
                idle(3000);
            }
        }
        System.out.println("== " + shown.getClass().getSimpleName());
        printTexts(shown.getWindow().getDecorView());
        View v = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("== screenshot: target/screen.png");
    }

    /**
     * Advances the main looper's clock in 100 ms steps, rounding up: idle(150) runs two steps, or
     * 200 ms. The 20 ms real sleep per step gives other threads time to post their results.
     */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static void printTexts(View v) {
        // A view that is not visible hides its whole subtree, so its children are not printed
        // either.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
