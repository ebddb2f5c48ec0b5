package com.jalvanex.lapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.fragment.LapinNewFragment;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.rensadex.multitypeadapter.MultiTypeAdapter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab (MainActivity's first tab) against the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.call()) return;
            Thread.sleep(30);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The app's start: the splash, then the MainActivity it opens. */
    static MainActivity startMain() throws Exception {
        return startMain(null);
    }

    static MainActivity startMain(Callable<Void> beforeMain) throws Exception {
        // the click throttle's time is static and outlives the previous test's clock
        Field last = com.jalvanex.lapin.utils.ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        // the cloud config refreshed from the server replaces the API urls: let it land first
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(com.jalvanex.lapin.holder.TextValue.class);
        android.app.Activity splash = Robolectric.buildActivity(com.jalvanex.lapin.activity.SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor("cloud config", () -> org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(com.jalvanex.lapin.holder.TextValue.class) != null);
        if (beforeMain != null) beforeMain.call();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        T found = find(main.getSupportFragmentManager().getFragments(), type);
        if (found == null) throw new AssertionError("no " + type.getSimpleName());
        return found;
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    static int deals(RecyclerView rcv) {
        int n = 0;
        for (Object o : ((MultiTypeAdapter) rcv.getAdapter()).getItems()) if (o instanceof LapinItem) n++;
        return n;
    }

    static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void homeListsTheDigestPagesOnAtTheEndAndATapOpensTheDeal() throws Exception {
        MainActivity main = startMain();
        final RecyclerView rcv = fragment(main, LapinNewFragment.class).getView().findViewById(R.id.rcv_main);
        waitFor("first page", () -> deals(rcv) > 0);
        assertEquals(20, deals(rcv));

        // scrolling to the end asks for the page after the last deal shown (33 digest deals in the data)
        waitFor("second page", () -> {
            rcv.scrollBy(0, 5000);
            return deals(rcv) > 20;
        });
        assertEquals(33, deals(rcv));
        waitFor("no-more footer", () -> {
            rcv.scrollBy(0, 5000);
            return shows(rcv, "扯到底了");
        });

        int firstDeal = 0;
        while (!(((MultiTypeAdapter) rcv.getAdapter()).getItems().get(firstDeal) instanceof LapinItem)) firstDeal++;
        rcv.scrollToPosition(firstDeal);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View first = rcv.findViewHolderForAdapterPosition(firstDeal).itemView;
        first.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(LapinDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1010, ((LapinItem) detail.getSerializableExtra(LapinDetailActivity.PRODUCT_ITEM_EXTRA)).getProductid());
    }

    @Test
    public void aFailedDigestShowsTheErrorPageAndItsRetryLoadsTheList() throws Exception {
        // the digest endpoint unreachable (nothing listens on port 9) for the first load
        Field digest = CloudConfigManager.getInstance().getApi().getClass().getDeclaredField("digest");
        digest.setAccessible(true);
        final String[] url = new String[1];
        MainActivity main = startMain(() -> {
            url[0] = (String) digest.get(CloudConfigManager.getInstance().getApi());
            digest.set(CloudConfigManager.getInstance().getApi(), "http://127.0.0.1:9/digest");
            return null;
        });
        View home = fragment(main, LapinNewFragment.class).getView();
        final RecyclerView rcv = home.findViewById(R.id.rcv_main);
        final View loading = home.findViewById(R.id.ll_loading);
        waitFor("error page", () -> shows(loading, "加载失败"));
        assertEquals(0, deals(rcv));

        digest.set(CloudConfigManager.getInstance().getApi(), url[0]);
        ((android.view.ViewGroup) loading).getChildAt(0).performClick();
        waitFor("list after retry", () -> deals(rcv) == 20);
        assertTrue(loading.getVisibility() != View.VISIBLE || !shows(loading, "加载失败"));
    }
}
