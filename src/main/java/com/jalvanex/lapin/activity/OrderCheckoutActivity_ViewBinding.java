/*
 * Binds the checkout screen's views to the fields of an OrderCheckoutActivity and wires six click
 * handlers to its methods, then undoes both in unbind. The constructor looks up every view by id
 * under one root view and casts it to the field's type. For each clickable view it also keeps the
 * View in a private field so that unbind can detach the listener later. The constructor must run
 * before unbind, and unbind works only once, because it nulls target and a second call throws.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;

public class OrderCheckoutActivity_ViewBinding<T extends OrderCheckoutActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind finishes, and unbind treats null as the sign that the
   * bindings are already cleared.
   */
  protected T target;

  /**
   * This and the five View fields below exist only so unbind can reach each clickable view again
   * and remove its listener, including rl_address and the others that have no field on the target.
   */
  private View viewCoinUse;

  private View viewSubmit;

  private View viewAddAddress;

  private View viewSelectCoupon;

  private View viewCoinTip;

  private View viewCheckCoin;

  /**
   * Every lookup searches under source and is required, so a missing id or a view of the wrong
   * class throws IllegalStateException with the quoted description. Those descriptions name the
   * field or method involved, for example "field 'toolbar'", so the layout must contain every id
   * used here.
   */
  @UiThread
  public OrderCheckoutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.sv_container = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", NestedScrollView.class);
    target.ll_address_container = Utils.findRequiredViewAsType(source, R.id.ll_address_container, "field 'll_address_container'", LinearLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    target.tv_bottom_address = Utils.findRequiredViewAsType(source, R.id.tv_bottom_address, "field 'tv_bottom_address'", TextView.class);
    target.tv_address_add = Utils.findRequiredViewAsType(source, R.id.tv_address_add, "field 'tv_address_add'", TextView.class);
    target.tv_address_name = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tv_address_name'", TextView.class);
    target.tv_address_phone = Utils.findRequiredViewAsType(source, R.id.tv_address_phone, "field 'tv_address_phone'", TextView.class);
    target.tv_address_content = Utils.findRequiredViewAsType(source, R.id.tv_address_content, "field 'tv_address_content'", TextView.class);
    target.rl_address_content = Utils.findRequiredViewAsType(source, R.id.rl_address_content, "field 'rl_address_content'", RelativeLayout.class);
    target.rcv_order_product = Utils.findRequiredViewAsType(source, R.id.rcv_order_product, "field 'rcv_order_product'", MyRecyclerView.class);
    target.tv_coupon_valid = Utils.findRequiredViewAsType(source, R.id.tv_coupon_valid, "field 'tv_coupon_valid'", TextView.class);
    target.et_buyer_msg = Utils.findRequiredViewAsType(source, R.id.et_buyer_msg, "field 'et_buyer_msg'", EditText.class);
    target.ll_buyer_msg = Utils.findRequiredViewAsType(source, R.id.ll_buyer_msg, "field 'll_buyer_msg'", LinearLayout.class);
    // v_divider is kept as a plain View, so no cast check is made for it.
    target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
    target.ll_coin = Utils.findRequiredViewAsType(source, R.id.ll_coin, "field 'll_coin'", LinearLayout.class);
    target.ll_coin_use = Utils.findRequiredViewAsType(source, R.id.ll_coin_use, "field 'll_coin_use'", LinearLayout.class);
    target.tv_coin_reward = Utils.findRequiredViewAsType(source, R.id.tv_coin_reward, "field 'tv_coin_reward'", TextView.class);
    // One local variable is reused for each view that needs a click listener, and each value is
    // copied into its own field before the next lookup replaces it.
    View view;
    // The description names both the field and the handler, so a missing tv_coin_use reports both
    // uses.
    view = Utils.findRequiredView(source, R.id.tv_coin_use, "field 'tv_coin_use' and method 'onBtnCoin'");
    target.tv_coin_use = Utils.castView(view, R.id.tv_coin_use, "field 'tv_coin_use'", TextView.class);
    viewCoinUse = view;
    // Butterknife's DebouncingOnClickListener drops clicks that arrive before it re-enables itself
    // on the main thread, so a rapid double tap runs the handler once. The guard is shared by all
    // such listeners, so it also limits taps on different views.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnCoin();
      }
    });
    target.tv_price_use = Utils.findRequiredViewAsType(source, R.id.tv_price_use, "field 'tv_price_use'", TextView.class);
    target.cb_use = Utils.findRequiredViewAsType(source, R.id.cb_use, "field 'cb_use'", CheckBox.class);
    target.ll_discount = Utils.findRequiredViewAsType(source, R.id.ll_discount, "field 'll_discount'", LinearLayout.class);
    target.ll_price_coin = Utils.findRequiredViewAsType(source, R.id.ll_price_coin, "field 'll_price_coin'", LinearLayout.class);
    target.tv_order_price_product = Utils.findRequiredViewAsType(source, R.id.tv_order_price_product, "field 'tv_order_price_product'", TextView.class);
    target.tv_order_price_discount = Utils.findRequiredViewAsType(source, R.id.tv_order_price_discount, "field 'tv_order_price_discount'", TextView.class);
    target.tv_order_price_coin = Utils.findRequiredViewAsType(source, R.id.tv_order_price_coin, "field 'tv_order_price_coin'", TextView.class);
    target.ll_check_freight = Utils.findRequiredViewAsType(source, R.id.ll_check_freight, "field 'll_check_freight'", LinearLayout.class);
    target.tv_order_price_freight = Utils.findRequiredViewAsType(source, R.id.tv_order_price_freight, "field 'tv_order_price_freight'", TextView.class);
    target.tv_order_price_real = Utils.findRequiredViewAsType(source, R.id.tv_order_price_real, "field 'tv_order_price_real'", TextView.class);
    target.tv_total_price = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tv_total_price'", TextView.class);
    // The submit button is typed as a TextView, so any TextView in the layout with this id passes
    // the cast.
    view = Utils.findRequiredView(source, R.id.btn_order_submit, "field 'btn_order_submit' and method 'onBtnSubmit'");
    target.btn_order_submit = Utils.castView(view, R.id.btn_order_submit, "field 'btn_order_submit'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnSubmit();
      }
    });
    target.tv_address_error = Utils.findRequiredViewAsType(source, R.id.tv_address_error, "field 'tv_address_error'", TextView.class);
    target.rl_coin_earn = Utils.findRequiredViewAsType(source, R.id.rl_coin_earn, "field 'rl_coin_earn'", RelativeLayout.class);
    target.tv_order_coin_earn = Utils.findRequiredViewAsType(source, R.id.tv_order_coin_earn, "field 'tv_order_coin_earn'", TextView.class);
    // rl_address has no field on the target and is looked up only to attach the onAddAddress
    // handler.
    view = Utils.findRequiredView(source, R.id.rl_address, "method 'onAddAddress'");
    viewAddAddress = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddAddress();
      }
    });
    // Like rl_address, the coupon row is bound only for its click and is reachable afterwards only
    // through viewSelectCoupon.
    view = Utils.findRequiredView(source, R.id.ll_check_select_coupon, "method 'onSelectCoupon'");
    viewSelectCoupon = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSelectCoupon();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_coin_tip, "method 'onBtnCoinTip'");
    viewCoinTip = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnCoinTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cb_coin, "method 'onBtnCheckCoin'");
    viewCheckCoin = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnCheckCoin();
      }
    });
  }

  /**
   * Callers must invoke this after the constructor and at most once. Subclasses overriding it are
   * expected to call super because of CallSuper.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and fails here before touching any view fields, which
    // would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field that the constructor assigned stops the activity from holding on to the
    // old view tree after unbinding.
    target.toolbar = null;
    target.appBar = null;
    target.rl_container = null;
    target.sv_container = null;
    target.ll_address_container = null;
    target.ll_loading = null;
    target.tv_bottom_address = null;
    target.tv_address_add = null;
    target.tv_address_name = null;
    target.tv_address_phone = null;
    target.tv_address_content = null;
    target.rl_address_content = null;
    target.rcv_order_product = null;
    target.tv_coupon_valid = null;
    target.et_buyer_msg = null;
    target.ll_buyer_msg = null;
    target.v_divider = null;
    target.ll_coin = null;
    target.ll_coin_use = null;
    target.tv_coin_reward = null;
    target.tv_coin_use = null;
    target.tv_price_use = null;
    target.cb_use = null;
    target.ll_discount = null;
    target.ll_price_coin = null;
    target.tv_order_price_product = null;
    target.tv_order_price_discount = null;
    target.tv_order_price_coin = null;
    target.ll_check_freight = null;
    target.tv_order_price_freight = null;
    target.tv_order_price_real = null;
    target.tv_total_price = null;
    target.btn_order_submit = null;
    target.tv_address_error = null;
    target.rl_coin_earn = null;
    target.tv_order_coin_earn = null;

    // Each anonymous listener captures target, so removing it breaks the link from the view back
    // to the activity and keeps a late click from calling a handler on an unbound activity. This
    // must happen before the View fields are nulled, since they are the only handle on these
    // views.
    viewCoinUse.setOnClickListener(null);
    viewCoinUse = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewAddAddress.setOnClickListener(null);
    viewAddAddress = null;
    viewSelectCoupon.setOnClickListener(null);
    viewSelectCoupon = null;
    viewCoinTip.setOnClickListener(null);
    viewCoinTip = null;
    viewCheckCoin.setOnClickListener(null);
    viewCheckCoin = null;

    // This is done last so that the null check at the top of unbind sees a fully cleared binding
    // on any later call.
    this.target = null;
  }
}
