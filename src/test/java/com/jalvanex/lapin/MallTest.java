package com.jalvanex.lapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.jalvanex.lapin.activity.LapinMallActivity;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.UserInfoBean;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.SharedPrefUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /** Signed in as the server's demo user: the saved credentials (the userhash of every mall call) and the user info. */
    @Before
    public void logIn() throws Exception {
        SharedPrefUtils.putSharedPref(LapinApplication.appContext, "account", "demo@example.com");
        SharedPrefUtils.putSharedPref(LapinApplication.appContext, "password", "demo123");
        Field f = UserManager.class.getDeclaredField("userInfo");
        f.setAccessible(true);
        f.set(UserManager.getInstance(), new UserInfoBean());
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void mallHomeFromTheShortcutShowsProductsAndTheCartBadge() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SchemeActivity.handleScheme(main, "lapin://shop.example/?appinsidepage=lapinmallindex", true);
        final LapinMallActivity mall = follow(main, LapinMallActivity.class);
        final RecyclerView list = mall.findViewById(R.id.rcv_mall);
        final TextView badge = ((Toolbar) mall.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cart)
                .getActionView().findViewById(R.id.tv_cart_count);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() >= 6 && badge.getVisibility() == View.VISIBLE;
            }
        });
        // slides, banner, header, the three products, footer; the demo user's cart holds 2
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("2", badge.getText().toString());
    }
}
