/*
 * Drives the shopping screens end to end under Robolectric: the home, product detail, cart,
 * checkout, payment, addresses, orders, coupons and after-sales. Each test first signs a user in
 * by writing saved credentials and putting a user-info object straight into UserManager. It then
 * opens an activity, waits for asynchronous answers by idling the main looper in a polling loop,
 * and moves to the next screen by taking the intent the current activity started and building the
 * target from it. Rows inside RecyclerViews are found by laying the list out in a fixed 1080-wide
 * box and searching the rows for a text. State shared across tests (the default EventBus, opened
 * activities, click throttles, pending cart ids) is reset around each test so one test's leftovers
 * do not reach the next.
 */
package com.jalvanex.lapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvanex.lapin.activity.AddressEditActivity;
import com.jalvanex.lapin.activity.AlbumSelectActivity;
import com.jalvanex.lapin.activity.AddressManagerActivity;
import com.jalvanex.lapin.activity.CartActivity;
import com.jalvanex.lapin.activity.MyDiscountActivity;
import com.jalvanex.lapin.activity.MyOrderActivity;
import com.jalvanex.lapin.controls.addresspicker.CityItem;
import com.jalvanex.lapin.fragment.AddressFragment;
import com.jalvanex.lapin.activity.LapinMallActivity;
import com.jalvanex.lapin.activity.MallDetailActivity;
import com.jalvanex.lapin.activity.OrderCheckoutActivity;
import com.jalvanex.lapin.activity.OrderDetailActivity;
import com.jalvanex.lapin.activity.OrderPayActivity;
import com.jalvanex.lapin.controls.CartDataController;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.activity.ServiceActivity;
import com.jalvanex.lapin.activity.ServiceApplyActivity;
import com.jalvanex.lapin.activity.ServiceCheckActivity;
import com.jalvanex.lapin.activity.ServiceDetailActivity;
import com.jalvanex.lapin.entity.UserInfoBean;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The helpers below move the main looper on with idle and idleFor, so posted callbacks and delayed
 * messages run only when a test or helper asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /** Signed in as a user of the server's data: the saved credentials (the userhash of every mall call) and the user info. */
    static void logIn(String account, String password) throws Exception {
        // The account is stored as given, while the password is stored as its md5 digest, so
        // "demo123" is never saved in plain form.
        SharedPrefUtils.putSharedPref(LapinApplication.appContext, "account", account);
        SharedPrefUtils.putSharedPref(LapinApplication.appContext, "password", CommonUtils.md5(password));
        // Reflection puts a fresh UserInfoBean into the private userInfo field of the UserManager
        // singleton, so it holds a non-null user without any login call. Each field of that bean
        // keeps whatever its no-argument constructor gives it.
        Field f = UserManager.class.getDeclaredField("userInfo");
        f.setAccessible(true);
        f.set(UserManager.getInstance(), new UserInfoBean());
    }

    /** EventBus's main-thread poster stays "active" when an earlier test ended with its message unrun (the other classes' reset). */
    public void wakeTheBus() throws Exception {
        Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("mainThreadPoster");
        f.setAccessible(true);
        Object poster = f.get(org.greenrobot.eventbus.EventBus.getDefault());
        // The field is looked up on the poster's runtime class, so this works only when that class
        // itself declares handlerActive; otherwise getDeclaredField throws NoSuchFieldException.
        Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        active.setBoolean(poster, false);
    }

    /** Lets the answers still on their way arrive, so that none is left to the next test's looper. */
    @After
    public void drain() throws Exception {
        // Ten rounds of 100 ms of looper time and 50 ms of real sleep give about one second of
        // looper time and half a second of wall time. The sleeps let worker threads post their
        // answers, and the idles run those answers before the activities are torn down.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Each controller recorded by open, or added by a test itself, is paused, stopped and
        // destroyed in that lifecycle order, so no activity from this test is left resumed.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        // opened is static, so without clearing it the next test's drain would try to destroy
        // these controllers a second time.
        opened.clear();
        // the next test's clock starts again from its beginning
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // ButterKnife's debounce waits for a message this test's looper may have dropped
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Setting the static defaultInstance to null makes the next EventBus.getDefault() build a new
     * bus, and the activities opened afterwards register on that one.
     */
    @Before
    public void newBus() throws Exception {
        // a new bus: an earlier test's main-thread poster may still count itself busy with a message never run
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Shared by every test: filled by open and by tests that build a controller by hand, and
     * emptied in drain.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * setup() takes the activity through create, start, resume and visible before it is returned,
     * so its first loads have already been started. A null intent, as passed for MainActivity and
     * LapinMallActivity, is handed to buildActivity as it is.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(c);
        return c.setup().get();
    }

    /**
     * Polls at most 300 times, about 30 s of looper time and 15 s of wall time, and stops as soon
     * as done returns true. The condition is checked once more after the loop, so a timeout fails
     * as an assertion rather than passing silently.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, unlike
     * peekNextStartedActivity, so each call takes one start; two starts need two calls. The class
     * check fails fast when the click opened a different screen.
     */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    @Test
    public void mallHomeFromTheShortcutShowsProductsAndTheCartBadge() throws Exception {
        logIn("demo@example.com", "demo123");
        MainActivity main = open(MainActivity.class, null);
        // The link's appinsidepage value selects the mall home; the activity is not opened here,
        // only its intent is recorded on the shadow of main.
        SchemeActivity.handleScheme(main, "lapin://shop.example/?appinsidepage=lapinmallindex", true);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LapinMallActivity.class.getName(), next.getComponent().getClassName());
        // Built by hand rather than through follow, so the controller is added to opened here so
        // that drain still tears it down.
        ActivityController<LapinMallActivity> c = Robolectric.buildActivity(LapinMallActivity.class, next);
        opened.add(c);
        final LapinMallActivity mall = c.setup().get();
        final RecyclerView list = mall.findViewById(R.id.rcv_mall);
        // The badge lives in the action view of the cart menu item, not in the activity's own
        // layout, so it is reached through the toolbar's menu.
        final TextView badge = ((Toolbar) mall.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cart)
                .getActionView().findViewById(R.id.tv_cart_count);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // At least 6 is enough to stop waiting; the exact count of 7 is asserted after the
                // wait, so a list that fills in two steps still shows up as a failure there.
                return list.getAdapter().getItemCount() >= 6 && badge.getVisibility() == View.VISIBLE;
            }
        });
        // slides, banner, header, the three products, footer; the demo user's cart holds 2
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("2", badge.getText().toString());
    }

    /**
     * Depth-first search that checks root itself before its children and returns the first
     * TextView whose whole text equals the given text, or null. Matching is exact: looking for "4"
     * does not match a view showing "14".
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void click(View v) {
        // Moves the looper clock 600 ms before the click so successive clicks are spread apart on
        // that clock. The idle() afterwards runs what the click posted without moving time on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the latest toast is compared, so a toast that was replaced by a later one before the
     * check no longer matches.
     */
    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void productFromTheMallHomeIsAddedToTheCartOnceItsAttributeIsChosen() throws Exception {
        logIn("buyer1@example.com", "buy111");
        LapinMallActivity mall = open(LapinMallActivity.class, null);
        final RecyclerView list = mall.findViewById(R.id.rcv_mall);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() >= 6;
            }
        });
        // Measuring and laying out the list creates its view holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // By the order given in the first test (slides, banner, header, the products, footer),
        // position 3 is the first product.
        click(list.findViewHolderForAdapterPosition(3).itemView);
        final MallDetailActivity detail = follow(mall, MallDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "辣店保温杯".equals(((TextView) detail.findViewById(R.id.tv_detail_name)).getText().toString());
            }
        });
        // a favourite is kept: the product opened again shows it
        click(detail.findViewById(R.id.tv_detail_fav));
        waitFor(toast("收藏成功"));
        // A second detail screen is opened from the same intent, so the "已收藏" label it shows comes
        // from its own load rather than from the first screen's click.
        waitFor(text(open(MallDetailActivity.class, detail.getIntent()), R.id.tv_detail_fav, "已收藏"));
        // a coupon claimed up to its cap per customer is no longer offered when its row shows again
        click(detail.findViewById(R.id.tv_detail_coupon));
        // The coupon sheet is a DialogFragment found by its tag in the detail's support fragment
        // manager.
        DialogFragment coupons = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("DiscountGetFragment");
        View coupon = row(coupons.getView(), "满100减10");
        click(coupon.findViewById(R.id.tv_discount_get));
        waitFor(toast("领取成功"));
        // Binding the same holder again at its own position refreshes the row in place after the
        // claim, without scrolling or waiting for the adapter to be notified.
        RecyclerView couponList = (RecyclerView) coupon.getParent();
        couponList.getAdapter().onBindViewHolder(couponList.getChildViewHolder(coupon), couponList.getChildAdapterPosition(coupon));
        assertEquals(View.GONE, coupon.findViewById(R.id.tv_discount_get).getVisibility());
        coupons.dismiss();
        click(detail.findViewById(R.id.btn_detail_add_cart));
        View sheet = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("MallSelectProductAttrFragment")).getView();
        // Confirming before any attribute is chosen gives the toast at once, so no wait is needed
        // here.
        click(sheet.findViewById(R.id.btn_attr_confirm));
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
        click(findText(sheet, "蓝色"));
        // One press of tv_attr_add, so the cart row below shows a count of 2.
        click(sheet.findViewById(R.id.tv_attr_add));
        click(sheet.findViewById(R.id.btn_attr_confirm));
        waitFor(toast("已加入购物车"));

        click(detail.findViewById(R.id.tv_detail_cart));
        CartActivity cart = follow(detail, CartActivity.class);
        final RecyclerView rows = cart.findViewById(R.id.rcv_cart);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1;
            }
        });
        // Lays out the cart list so that getChildAt(0) returns the single row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 3000);
        View row = rows.getChildAt(0);
        assertNotNull(findText(row, "辣店保温杯"));
        assertNotNull(findText(row, "蓝色"));
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_cart_item_num)).getText().toString());
    }

    /**
     * The view is looked up and cast on each call, so a missing id or a view that is not a
     * TextView throws inside waitFor instead of returning false.
     */
    static Callable<Boolean> text(final Activity a, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        };
    }

    @Test
    public void cartCheckoutPlacesTheOrderAndOpensItsPayment() throws Exception {
        logIn("buyer3@example.com", "buy333");
        // pendingIds is static, so ids left by an earlier test are cleared before the cart loads.
        CartDataController.pendingIds.clear();
        final CartActivity cart = open(CartActivity.class, new Intent(LapinApplication.appContext, CartActivity.class));
        final RecyclerView rows = cart.findViewById(R.id.rcv_cart);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 1;
            }
        });
        // Checking the select-all box brings the total to 118.00, that is 2 × 59.00 as the
        // checkout comment below puts it.
        click(cart.findViewById(R.id.cb_cart_all));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) cart.findViewById(R.id.tv_cart_total)).getText().toString().contains("118.00");
            }
        });
        click(cart.findViewById(R.id.btn_cart_checkout));
        final OrderCheckoutActivity checkout = follow(cart, OrderCheckoutActivity.class);
        // 2 x 59.00, free shipping from 99, the default address
        waitFor(text(checkout, R.id.tv_order_price_real, "¥118.00"));
        assertEquals("张三", ((TextView) checkout.findViewById(R.id.tv_address_name)).getText().toString());
        // the buyer's 300 coins, 100 to a yuan, all taken off
        assertEquals("共 300 金币，本单最多可用 300", ((TextView) checkout.findViewById(R.id.tv_coin_reward)).getText().toString());
        // Using the coins: 300 coins at 100 to a yuan take 3.00 off, so ¥118.00 becomes ¥115.00.
        click(checkout.findViewById(R.id.rl_cb_coin));
        waitFor(text(checkout, R.id.tv_order_price_real, "¥115.00"));
        click(checkout.findViewById(R.id.btn_order_submit));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent in the queue for follow to take in the next step.
                return shadowOf(checkout).peekNextStartedActivity() != null;
            }
        });
        OrderPayActivity pay = follow(checkout, OrderPayActivity.class);
        assertTrue(((TextView) pay.findViewById(R.id.tv_order_price)).getText().toString().contains("115.00"));
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and the fixed 1080 × 5000 layout gives the list room
     * for its rows, so they exist as children and view holders.
     */
    static RecyclerView laidOut(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /**
     * A list with no adapter yet counts as not ready instead of throwing.
     */
    static Callable<Boolean> count(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == n;
            }
        };
    }

    /**
     * Checks out one cart item, then tries three payment methods, none of which completes, and
     * checks the order stays waiting for payment.
     */
    @Test
    public void payingByWeChatAlipayOrJdAnsweredNotPaidLeavesTheOrderUnpaid() throws Exception {
        logIn("buyer6@example.com", "buy666");
        // A single cart item id, 5, passed as a Serializable ArrayList extra under "cartItemIds".
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(5);
        final OrderCheckoutActivity checkout = open(OrderCheckoutActivity.class,
                new Intent(LapinApplication.appContext, OrderCheckoutActivity.class).putExtra("cartItemIds", ids));
        waitFor(text(checkout, R.id.tv_order_price_real, "¥49.90"));
        click(checkout.findViewById(R.id.btn_order_submit));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(checkout).peekNextStartedActivity() != null;
            }
        });
        final OrderPayActivity pay = follow(checkout, OrderPayActivity.class);
        RecyclerView methods = pay.findViewById(R.id.rcv_pay_method);
        waitFor(count(methods, 3));
        // WeChat, chosen first: not installed, the screen stays
        click(pay.findViewById(R.id.btn_order_pay));
        waitFor(toast("请先安装微信应用"));
        assertTrue(!pay.isFinishing());
        // Alipay: cancelled, the order detail opens with the payment checked: still to pay
        methods = laidOut(pay, R.id.rcv_pay_method);
        // Position 1 of the method list, after laying the list out, chooses Alipay.
        click(methods.findViewHolderForAdapterPosition(1).itemView);
        click(pay.findViewById(R.id.btn_order_pay));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pay.isFinishing();
            }
        });
        final OrderDetailActivity detail = follow(pay, OrderDetailActivity.class);
        // the layout's buttons read "取消订单" and "去支付" before any order is bound: the order number shows it is
        waitFor(text(detail, R.id.tv_order_number, "LP" + detail.getIntent().getStringExtra("orderId")));
        assertEquals("去支付", ((TextView) detail.findViewById(R.id.btn_order_right)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_order_status)).getText().toString().startsWith("支付剩余"));
        // JD, from the detail's pay button: cancelled, said so
        click(detail.findViewById(R.id.btn_order_right));
        final OrderPayActivity again = follow(detail, OrderPayActivity.class);
        waitFor(count((RecyclerView) again.findViewById(R.id.rcv_pay_method), 3));
        // Position 2 of the pay screen's method list chooses JD.
        click(laidOut(again, R.id.rcv_pay_method).findViewHolderForAdapterPosition(2).itemView);
        click(again.findViewById(R.id.btn_order_pay));
        waitFor(toast("用户取消付款"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void thePayScreenOfAnOrderAlreadyPaidStopsLoadingAndSaysSo() throws Exception {
        logIn("buyer7@example.com", "buy777");
        final OrderPayActivity pay = open(OrderPayActivity.class,
                new Intent(LapinApplication.appContext, OrderPayActivity.class).putExtra("orderId", "1003"));
        waitFor(toast("订单加载失败")); // the server refuses the prepay: the order is no longer to pay
        waitFor(() -> pay.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
    }

    /**
     * Depth-first search that returns the first RecyclerView under root, root included, or null
     * when there is none.
     */
    static RecyclerView listIn(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView v = listIn(((ViewGroup) root).getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The row of the list under root that shows the text, once it shows. */
    static View row(final View root, final String text) throws Exception {
        // A one-element array carries the match out of the lambda, whose captured locals must be
        // effectively final.
        final View[] found = new View[1];
        waitFor(() -> {
            RecyclerView list = listIn(root);
            if (list == null) return false;
            // The list is measured and laid out again on each poll, so rows bound since the last
            // poll become children and can be searched.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // The loop does not stop at a match, so when several rows show the text the last
                // one laid out is returned; only rows inside the 5000-pixel layout are searched.
                if (findText(list.getChildAt(i), text) != null) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Sets the text directly with no key events; a view that is not an EditText gives a
     * ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addressRefusedWithoutItsDistrictIsAddedThroughThePickerEditedAndDeleted() throws Exception {
        logIn("buyer4@example.com", "buy444");
        final AddressManagerActivity manager = open(AddressManagerActivity.class, new Intent(LapinApplication.appContext, AddressManagerActivity.class));
        final View root = manager.findViewById(R.id.fl_list_container);
        waitFor(() -> findText(root, "还没有收货地址，快去添加吧！") != null);
        click(manager.findViewById(R.id.btn_address_add));
        final AddressEditActivity add = follow(manager, AddressEditActivity.class);
        type(add, R.id.et_address_name, "孙七");
        type(add, R.id.et_address_phone, "13900000005");
        type(add, R.id.et_address_detail, "科技园3号");
        click(add.findViewById(R.id.btn_address_save));
        // The missing district is reported at once on save, without any wait.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        click(add.findViewById(R.id.rl_address_district));
        AddressFragment picker = (AddressFragment) add.getSupportFragmentManager().findFragmentByTag("AddressFragment");
        // The picker's ListView is the third child, index 2, of the container R.id.address.
        final ListView places = (ListView) ((ViewGroup) picker.getView().findViewById(R.id.address)).getChildAt(2);
        // Levels are chosen in order, province, city, district, street, and each waitFor polls
        // until the next level's names are in the list before clicking.
        for (final String name : new String[]{"广东省", "深圳市", "南山区", "粤海街道"}) {
            waitFor(() -> {
                for (int i = 0; i < places.getCount(); i++) {
                    if (name.equals(((CityItem) places.getItemAtPosition(i)).getCityName())) {
                        // A null view is passed, with position and id both set to i.
                        places.performItemClick(null, i, i);
                        return true;
                    }
                }
                return false;
            });
        }
        // The chosen names are joined with no separator, e.g. 广东省 + 深圳市 + 南山区 + 粤海街道.
        waitFor(text(add, R.id.tv_address_district, "广东省深圳市南山区粤海街道"));
        click(add.findViewById(R.id.btn_address_save));
        waitFor(toast("添加地址成功"));
        assertTrue(add.isFinishing());

        // the manager's list shows it, as the default (the only one)
        View row = row(root, "孙七");
        assertEquals("孙七", ((TextView) row.findViewById(R.id.tv_address_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_address_default).getVisibility());
        click(row.findViewById(R.id.iv_edit));
        AddressEditActivity edit = follow(manager, AddressEditActivity.class);
        assertEquals("广东省深圳市南山区粤海街道", ((TextView) edit.findViewById(R.id.tv_address_district)).getText().toString());
        type(edit, R.id.et_address_name, "孙小七");
        click(edit.findViewById(R.id.btn_address_save));
        waitFor(toast("编辑地址成功"));
        // After the edit the row is found by the new name, so the list has been reloaded by this
        // point.
        click(row(root, "孙小七").findViewById(R.id.iv_edit));
        AddressEditActivity delete = follow(manager, AddressEditActivity.class);
        click(delete.findViewById(R.id.btn_address_delete));
        waitFor(toast("删除地址成功"));
        waitFor(() -> findText(root, "还没有收货地址，快去添加吧！") != null);
    }

    @Test
    public void anAddressesEmailAndPostalCodeShowWhenItIsEditedAgain() throws Exception {
        logIn("buyer6@example.com", "buy666");
        final AddressManagerActivity manager = open(AddressManagerActivity.class, new Intent(LapinApplication.appContext, AddressManagerActivity.class));
        final View root = manager.findViewById(R.id.fl_list_container);
        click(row(root, "王五").findViewById(R.id.iv_edit));
        AddressEditActivity edit = follow(manager, AddressEditActivity.class);
        type(edit, R.id.et_address_name, "王小五");
        type(edit, R.id.et_address_email, "wangwu@example.com");
        type(edit, R.id.et_address_postal, "518057");
        click(edit.findViewById(R.id.btn_address_save));
        waitFor(toast("编辑地址成功"));
        // opened again, the editor shows them, so saving it keeps them
        click(row(root, "王小五").findViewById(R.id.iv_edit));
        AddressEditActivity again = follow(manager, AddressEditActivity.class);
        assertEquals("wangwu@example.com", ((EditText) again.findViewById(R.id.et_address_email)).getText().toString());
        assertEquals("518057", ((EditText) again.findViewById(R.id.et_address_postal)).getText().toString());
    }

    @Test
    public void checkoutAddressIsPickedFromTheAddressList() throws Exception {
        logIn("buyer7@example.com", "buy777");
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(6);
        OrderCheckoutActivity checkout = open(OrderCheckoutActivity.class,
                new Intent(LapinApplication.appContext, OrderCheckoutActivity.class).putExtra("cartItemIds", ids));
        waitFor(text(checkout, R.id.tv_address_name, "赵六"));
        click(checkout.findViewById(R.id.rl_address));
        // The started intent is taken and opened by hand, so the same intent object can be passed
        // to receiveResult below.
        Intent pick = shadowOf(checkout).getNextStartedActivity();
        AddressManagerActivity manager = open(AddressManagerActivity.class, pick);
        View root = manager.findViewById(R.id.fl_list_container);
        // the one in use marked, the default labelled
        assertEquals(View.VISIBLE, row(root, "赵六").findViewById(R.id.cb_item_state).getVisibility());
        assertEquals(View.VISIBLE, row(root, "赵六").findViewById(R.id.tv_address_default).getVisibility());
        assertEquals(View.GONE, row(root, "钱八").findViewById(R.id.cb_item_state).getVisibility());
        click(row(root, "钱八"));
        assertTrue(manager.isFinishing());
        // Delivers the manager's result code and intent back to checkout, as onActivityResult
        // would, paired with the intent that started it.
        shadowOf(checkout).receiveResult(pick, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        waitFor(text(checkout, R.id.tv_address_name, "钱八"));
    }

    /**
     * Clicks the positive button of the latest dialog shown; the cast requires that dialog to be
     * an appcompat AlertDialog.
     */
    static void confirm() {
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void ordersShowByStatusWithCountsAndAnUnpaidOneIsCancelled() throws Exception {
        logIn("buyer5@example.com", "buy555");
        MyOrderActivity orders = open(MyOrderActivity.class, new Intent(LapinApplication.appContext, MyOrderActivity.class));
        final View root = orders.findViewById(R.id.rcv_list);
        final TabLayout tabs = orders.findViewById(R.id.tabLayout);
        row(root, "订单号: LP1002");
        // Tab 1 counts unpaid orders; the count in brackets is checked here and, for completed, at
        // tab 4.
        waitFor(() -> "待付款(1)".equals(tabs.getTabAt(1).getText()));
        assertEquals("已完成(1)", tabs.getTabAt(4).getText());
        assertEquals(2, ((RecyclerView) root).getAdapter().getItemCount());
        // Selecting tab 1 filters the list to the unpaid order, so its adapter then holds 1 row
        // instead of 2.
        tabs.getTabAt(1).select();
        View unpaid = row(root, "订单号: LP1001");
        assertEquals(1, ((RecyclerView) root).getAdapter().getItemCount());
        click(unpaid.findViewById(R.id.btn_order_left));
        confirm();
        // the list reloads: none left to pay
        waitFor(() -> "待付款".equals(tabs.getTabAt(1).getText()));
        waitFor(() -> orders.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        tabs.getTabAt(0).select();
        assertEquals("已关闭", ((TextView) row(root, "订单号: LP1001").findViewById(R.id.tv_order_status)).getText().toString());
    }

    /**
     * The id is passed as a String extra, e.g. 1003 becomes "1003".
     */
    static OrderDetailActivity detail(int orderId) {
        return open(OrderDetailActivity.class, new Intent(LapinApplication.appContext, OrderDetailActivity.class).putExtra("orderId", "" + orderId));
    }

    @Test
    public void paidOrderIsCancelledWithAReasonAndItsRefundShows() throws Exception {
        logIn("buyer7@example.com", "buy777");
        final OrderDetailActivity order = detail(1003);
        waitFor(text(order, R.id.btn_order_left, "申请退款"));
        click(order.findViewById(R.id.btn_order_left));
        View sheet = ((DialogFragment) order.getSupportFragmentManager().findFragmentByTag("RefundReasonFragment")).getView();
        click(sheet.findViewById(R.id.btn_confirm));
        // Confirming without a reason gives the toast at once.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        click(row(sheet, "拍错了"));
        click(sheet.findViewById(R.id.btn_confirm));
        waitFor(toast("提交成功"));
        waitFor(text(order, R.id.tv_order_status, "退款处理中"));
        assertEquals("查看进度", ((TextView) order.findViewById(R.id.btn_order_left)).getText().toString());
        click(order.findViewById(R.id.btn_order_left));
        View result = ((DialogFragment) order.getSupportFragmentManager().findFragmentByTag("RefundResultFragment")).getView();
        waitFor(() -> "拍错了".equals(((TextView) result.findViewById(R.id.tv_refund_reason)).getText().toString()));
        assertEquals("退款审核中", ((TextView) result.findViewById(R.id.tv_refund_status)).getText().toString());
    }

    @Test
    public void shippedOrderIsDelayedOnceThenReceivedAndBoughtAgain() throws Exception {
        logIn("buyer7@example.com", "buy777");
        final OrderDetailActivity order = detail(1004);
        waitFor(text(order, R.id.btn_order_left, "延长收货"));
        // The second press of the same button is refused with the once-per-order toast.
        click(order.findViewById(R.id.btn_order_left));
        waitFor(toast("已延长收货时间"));
        click(order.findViewById(R.id.btn_order_left));
        waitFor(toast("每笔订单只能延长一次收货时间"));
        click(order.findViewById(R.id.btn_order_right));
        confirm();
        waitFor(toast("确认收货成功"));
        waitFor(text(order, R.id.tv_order_status, "已完成"));
        assertEquals("再次购买", ((TextView) order.findViewById(R.id.btn_order_right)).getText().toString());
        click(order.findViewById(R.id.btn_order_right));
        OrderCheckoutActivity checkout = follow(order, OrderCheckoutActivity.class);
        // the order's product back in the cart and checked out: 19.90 + 10.00 shipping
        waitFor(text(checkout, R.id.tv_order_price_real, "¥29.90"));
    }

    @Test
    public void myCouponsShowByStatusWithCounts() throws Exception {
        logIn("buyer4@example.com", "buy444");
        MyDiscountActivity coupons = open(MyDiscountActivity.class, new Intent(LapinApplication.appContext, MyDiscountActivity.class));
        final TabLayout tabs = coupons.findViewById(R.id.tabLayout);
        // The tab text is a CharSequence, so String.valueOf turns it into a String before it is
        // compared.
        waitFor(() -> tabs.getTabCount() == 3 && "未使用(1)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("已使用(1)", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("已过期(0)", String.valueOf(tabs.getTabAt(2).getText()));
        View coupon = row(coupons.findViewById(R.id.viewPager), "满100减10");
        assertEquals("满100可用", ((TextView) coupon.findViewById(R.id.tv_discount_limit)).getText().toString());
        // the user's own coupon: none to claim
        assertEquals(View.GONE, coupon.findViewById(R.id.tv_discount_get).getVisibility());
        assertEquals("我的优惠券", String.valueOf(coupons.getSupportActionBar().getTitle()));
    }

    @Test
    public void afterSalesAreAskedForAProductOfACompletedOrderAndFollowed() throws Exception {
        logIn("buyer7@example.com", "buy777");
        ServiceActivity service = open(ServiceActivity.class, new Intent(LapinApplication.appContext, ServiceActivity.class));
        click(row(service.findViewById(R.id.viewPager), "订单号: LP1005"));
        final OrderDetailActivity order = follow(service, OrderDetailActivity.class);
        final View product = row(order.findViewById(R.id.rcv_order_product), "辣店数据线");
        assertTrue(product.findViewById(R.id.btn_service_check).getVisibility() != View.VISIBLE);
        click(product.findViewById(R.id.btn_service));
        final ServiceApplyActivity apply = follow(order, ServiceApplyActivity.class);
        final ViewGroup actions = apply.findViewById(R.id.fl_return_action);
        waitFor(() -> actions.getChildCount() == 2);
        // Each submit before the form is complete gives the toast for the first missing part: the
        // action, then the reason, then the description.
        click(apply.findViewById(R.id.btn_submit));
        assertEquals("请选择申请操作", ShadowToast.getTextOfLatestToast());
        click(findText(actions, "退货退款"));
        click(apply.findViewById(R.id.btn_submit));
        assertEquals("请选择申请原因", ShadowToast.getTextOfLatestToast());
        click(apply.findViewById(R.id.ll_reason));
        View reasons = ((DialogFragment) apply.getSupportFragmentManager().findFragmentByTag("ServiceReasonFragment")).getView();
        click(row(reasons, "质量问题"));
        click(reasons.findViewById(R.id.btn_confirm));
        assertEquals("质量问题", ((TextView) apply.findViewById(R.id.tv_reason)).getText().toString());
        click(apply.findViewById(R.id.btn_submit));
        assertEquals("请您详细描述售后具体原因", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_description, "接口松动");
        // a picture from the album: the system picker answers AlbumSelectActivity with a content Uri
        click(apply.findViewById(R.id.iv_photo_pick));
        // The request started for a result is taken from the shadow, and its intent opens
        // AlbumSelectActivity.
        Intent album = shadowOf(apply).getNextStartedActivityForResult().intent;
        AlbumSelectActivity picker = open(AlbumSelectActivity.class, album);
        // Writes a 40 × 40 PNG into the cache dir, which is the content served for the Uri below.
        File png = new File(apply.getCacheDir(), "picked.png");
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // Registers the file's stream for the content Uri, so reading that Uri through the
        // picker's resolver returns the PNG.
        shadowOf(picker.getContentResolver()).registerInputStream(picked, new FileInputStream(png));
        // The result is delivered in two steps: first to the picker from the system picker it
        // started, then from the picker to the apply screen with the picker's own result.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(apply).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(count((RecyclerView) apply.findViewById(R.id.rcv_picture), 1));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_picture).getVisibility());
        click(apply.findViewById(R.id.btn_submit));
        waitFor(toast("提交成功"));
        assertTrue(apply.isFinishing());

        // the order's product now follows its request
        waitFor(() -> row(order.findViewById(R.id.rcv_order_product), "辣店数据线").findViewById(R.id.btn_service_check).getVisibility() == View.VISIBLE);
        click(row(order.findViewById(R.id.rcv_order_product), "辣店数据线").findViewById(R.id.btn_service_check));
        ServiceCheckActivity check = follow(order, ServiceCheckActivity.class);
        // The request row is found anywhere under the activity's content view by its "处理中" status.
        View request = row(check.findViewById(android.R.id.content), "处理中");
        click(request);
        final ServiceDetailActivity detail = follow(check, ServiceDetailActivity.class);
        waitFor(text(detail, R.id.tv_status, "处理中"));
        assertEquals("退货退款", ((TextView) detail.findViewById(R.id.tv_action)).getText().toString());
        assertEquals("接口松动", ((TextView) detail.findViewById(R.id.tv_reason_des)).getText().toString());
        // the uploaded picture's id went with the request
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rcv_img)).getAdapter().getItemCount());
    }

    @Test
    public void aReasonCheckedAndLeftByBackIsNotTaken() throws Exception {
        logIn("buyer7@example.com", "buy777");
        final ServiceApplyActivity apply = open(ServiceApplyActivity.class,
                new Intent(LapinApplication.appContext, ServiceApplyActivity.class).putExtra("orderItemId", "5"));
        final ViewGroup actions = apply.findViewById(R.id.fl_return_action);
        waitFor(() -> actions.getChildCount() == 2);
        click(apply.findViewById(R.id.ll_reason));
        View reasons = ((DialogFragment) apply.getSupportFragmentManager().findFragmentByTag("ServiceReasonFragment")).getView();
        click(row(reasons, "质量问题"));
        click(reasons.findViewById(R.id.iv_back));
        assertEquals("", ((TextView) apply.findViewById(R.id.tv_reason)).getText().toString());
    }

    @Test
    public void cartCountsChangeWithinTheirLimitsAndARowIsSelectedAndDeleted() throws Exception {
        logIn("buyer2@example.com", "buy222");
        CartDataController.pendingIds.clear();
        final CartActivity cart = open(CartActivity.class, new Intent(LapinApplication.appContext, CartActivity.class));
        final View rows = cart.findViewById(R.id.rcv_cart);
        // the bag: 3 of 5 in stock
        click(row(rows, "辣店帆布包").findViewById(R.id.iv_cart_item_add));
        waitFor(() -> findText(row(rows, "辣店帆布包"), "4") != null);
        click(row(rows, "辣店帆布包").findViewById(R.id.iv_cart_item_add));
        waitFor(() -> findText(row(rows, "辣店帆布包"), "5") != null);
        // A third press while at 5 is refused with a toast; the limit message is asserted at once.
        click(row(rows, "辣店帆布包").findViewById(R.id.iv_cart_item_add));
        assertEquals("该商品限购5件", ShadowToast.getTextOfLatestToast());
        click(row(rows, "辣店保温杯").findViewById(R.id.iv_cart_item_reduce));
        assertEquals("该商品至少需购买1件", ShadowToast.getTextOfLatestToast());

        // Checking only the bag gives a total of 199.50, and deleting the cup row leaves that
        // total as it was.
        click(row(rows, "辣店帆布包").findViewById(R.id.cb_cart_item));
        waitFor(() -> ((TextView) cart.findViewById(R.id.tv_cart_total)).getText().toString().contains("199.50"));
        click(row(rows, "辣店保温杯").findViewById(R.id.tv_cart_item_delete));
        waitFor(count((RecyclerView) rows, 1));
        assertNotNull(row(rows, "辣店帆布包"));
        assertTrue(((TextView) cart.findViewById(R.id.tv_cart_total)).getText().toString().contains("199.50"));
    }

    @Test
    public void aCartRowsCountOpensItsQuantityDialogWhichKeepsToTheLimitsAndSetsTheCountOnConfirm() throws Exception {
        logIn("buyer8@example.com", "buy888");
        CartDataController.pendingIds.clear();
        final CartActivity cart = open(CartActivity.class, new Intent(LapinApplication.appContext, CartActivity.class));
        final View rows = cart.findViewById(R.id.rcv_cart);
        // the bag: 2 of 5 in stock
        click(row(rows, "辣店帆布包").findViewById(R.id.tv_cart_item_num));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText num = dialog.findViewById(R.id.et_dialog_num);
        assertEquals("2", num.getText().toString());
        click(dialog.findViewById(R.id.iv_dialog_reduce));
        assertEquals("1", num.getText().toString());
        click(dialog.findViewById(R.id.iv_dialog_reduce));
        assertEquals("该商品至少需购买1件", ShadowToast.getTextOfLatestToast());
        // Setting 9 reads back 5 at once, with the limit toast, so the dialog caps typed values as
        // they are set.
        num.setText("9");
        assertEquals("5", num.getText().toString());
        assertEquals("该商品限购5件", ShadowToast.getTextOfLatestToast());
        // a cleared field: plus and minus do nothing
        num.setText("");
        click(dialog.findViewById(R.id.iv_dialog_add));
        click(dialog.findViewById(R.id.iv_dialog_reduce));
        assertEquals("", num.getText().toString());
        assertTrue(dialog.isShowing());
        // cancelled: the row keeps its count
        click(dialog.findViewById(R.id.btn_cancel));
        assertTrue(!dialog.isShowing());
        assertEquals("2", ((TextView) row(rows, "辣店帆布包").findViewById(R.id.tv_cart_item_num)).getText().toString());

        // The dialog is opened again, so getLatestDialog gives the new one, and num is looked up
        // in it.
        click(row(rows, "辣店帆布包").findViewById(R.id.tv_cart_item_num));
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        num = dialog.findViewById(R.id.et_dialog_num);
        click(dialog.findViewById(R.id.iv_dialog_add));
        assertEquals("3", num.getText().toString());
        click(dialog.findViewById(R.id.btn_confirm));
        assertTrue(!dialog.isShowing());
        waitFor(() -> findText(row(rows, "辣店帆布包"), "3") != null);
    }

    @Test
    public void unpaidOrderIsCancelledFromItsDetail() throws Exception {
        logIn("buyer4@example.com", "buy444");
        OrderDetailActivity order = detail(1006);
        waitFor(text(order, R.id.tv_order_number, "LP1006"));
        assertEquals("取消订单", ((TextView) order.findViewById(R.id.btn_order_left)).getText().toString());
        click(order.findViewById(R.id.btn_order_left));
        confirm();
        waitFor(toast("取消订单成功"));
        // Read straight after the toast wait, so the status and button have changed by the time
        // the toast is shown.
        assertEquals("已关闭", ((TextView) order.findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals("再次购买", ((TextView) order.findViewById(R.id.btn_order_right)).getText().toString());
    }
}
