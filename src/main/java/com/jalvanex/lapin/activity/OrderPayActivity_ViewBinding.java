/*
 * Connects an OrderPayActivity instance to its inflated layout. The constructor looks up each
 * required view by id under the given source view, stores it in the matching field of the target,
 * and wires the pay button's clicks to onBtnPay; unbind reverses all of that. The binding holds
 * the target between the two calls, so unbind must come after the constructor and may run only
 * once.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;

public class OrderPayActivity_ViewBinding<T extends OrderPayActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the click listener; it is the same view that was cast into
     * target.btn_order_pay.
     */
    private View btnOrderPayView;

    @UiThread
    public OrderPayActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
        target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
        target.tv_order_price = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tv_order_price'", TextView.class);
        target.tv_order_time = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tv_order_time'", TextView.class);
        View view;
        // Looked up as a plain View first because the same view serves both the field and the
        // click listener; Butter Knife's required lookups throw when the id is absent, and the
        // description string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.btn_order_pay, "field 'btn_order_pay' and method 'onBtnPay'");
        target.btn_order_pay = Utils.castView(view, R.id.btn_order_pay, "field 'btn_order_pay'", Button.class);
        btnOrderPayView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a fast
        // double tap does not call onBtnPay twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnPay();
            }
        });
        target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
        target.rcv_pay_method = Utils.findRequiredViewAsType(source, R.id.rcv_pay_method, "field 'rcv_pay_method'", MyRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; a second call fails here instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.appBar = null;
        target.rl_container = null;
        target.ll_loading = null;
        target.tv_order_price = null;
        target.tv_order_time = null;
        target.btn_order_pay = null;
        target.rl_bottom = null;
        target.rcv_pay_method = null;

        // Clearing the listener drops the anonymous class's reference to the target, so the
        // activity is not kept reachable through the button.
        btnOrderPayView.setOnClickListener(null);
        btnOrderPayView = null;

        this.target = null;
    }
}
