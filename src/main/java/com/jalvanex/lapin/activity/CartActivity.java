/*
 * Displays the logged-in user's mall cart. CartDataController fetches the cart, and CartAdapter
 * renders it while updating the select-all box, total and checkout button it was given. The
 * current selection lives in the static CartDataController.pendingIds, which checkout copies.
 * EventBus CartEvents either replace the shown cart or trigger a fresh fetch. Every display also
 * asks the controller to refresh the cart count.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.adapter.CartAdapter;
import com.jalvanex.lapin.controls.CartDataController;
import com.jalvanex.lapin.entity.mall.CartBean;
import com.jalvanex.lapin.entity.mall.CartEntity;
import com.jalvanex.lapin.helper.ThemeManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车: the mall cart (CartDataController.fetchCart); CartAdapter edits quantities, deletes and
 * keeps the selection in CartDataController.pendingIds; checkout takes the selected items.
 */
public class CartActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tv_empty;
    private CheckBox cb_cart_all;
    private Button btn_cart_checkout;
    private CartAdapter adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CartActivity.class));
    }

    /**
     * Number of items in the cart, for the cart badges.
     */
    public static class CartCountEvent {
        /**
         * A plain event payload carrying only the count.
         */
        public int count;

        public CartCountEvent(int count) {
            this.count = count;
        }
    }

    /**
     * The cart changed: with a cart, that is its new content; without one, it must be fetched
     * again (after an order is paid).
     */
    public static class CartEvent {
        /**
         * Null means the cart must be fetched again; onCartChanged relies on this distinction.
         */
        public CartEntity cart;

        public CartEvent() {
        }

        public CartEvent(CartEntity cart) {
            this.cart = cart;
        }
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_cart;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        cb_cart_all = (CheckBox) findViewById(R.id.cb_cart_all);
        TextView tv_cart_total = (TextView) findViewById(R.id.tv_cart_total);
        btn_cart_checkout = (Button) findViewById(R.id.btn_cart_checkout);
        RecyclerView rcv_cart = (RecyclerView) findViewById(R.id.rcv_cart);
        setupToolbar(toolbar);
        setActionBarTitle("购物车");

        // Starts empty; loadCart fills it once the fetch returns. The adapter gets the footer
        // views so it can keep them in step with item changes itself.
        adapter = new CartAdapter(new ArrayList<CartBean>(), cb_cart_all, tv_cart_total, btn_cart_checkout);
        rcv_cart.setLayoutManager(new LinearLayoutManager(this));
        rcv_cart.setAdapter(adapter);

        cb_cart_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself before onClick runs. While the adapter
                // is busy, the second branch flips it back, so a checked box tapped during an
                // update ends up checked again.
                if (!adapter.busy) {
                    adapter.selectAll(cb_cart_all.isChecked());
                } else {
                    cb_cart_all.setChecked(!cb_cart_all.isChecked());
                }
            }
        });
        btn_cart_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.busy) {
                    return;
                }
                // pendingIds is static, shared selection state; checkout receives a copy, so later
                // changes to the selection do not alter the list already handed over.
                if (CartDataController.pendingIds.isEmpty()) {
                    Toast.makeText(CartActivity.this, "请选择要结算的商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                OrderCheckoutActivity.start(CartActivity.this, new ArrayList<>(CartDataController.pendingIds));
            }
        });
        loadCart();
    }

    private void loadCart() {
        // The callback may arrive after the activity is gone; nothing here checks for that.
        CartDataController.fetchCart(new CartDataController.CartCallback() {
            @Override
            public void onCartLoaded(CartEntity cartEntity) {
                showCart(cartEntity);
            }

            @Override
            public void onProgress(int progress, int status) {
                // Any progress report is treated as a connection failure, whatever its progress
                // and status values.
                Toast.makeText(CartActivity.this, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showCart(CartEntity cart) {
        // A null cart or a null item list both become an empty list, so the empty-state text shows
        // instead of failing.
        List<CartBean> items = cart == null || cart.getItems() == null ? new ArrayList<CartBean>() : cart.getItems();
        adapter.setNewData(items);
        tv_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // Runs after every display, whether from a fetch or from an event, so the count follows
        // the cart shown.
        CartDataController.refreshCartCount();
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver this on the main thread, so it can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartChanged(CartEvent event) {
        if (event.cart != null) {
            showCart(event.cart);
        } else {
            loadCart();
        }
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        toolbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        btn_cart_checkout.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }
}
