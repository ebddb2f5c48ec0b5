/*
 * Binds an already inflated OrderDetailActivity layout to the activity's view fields and releases
 * them again. The constructor looks up each view by resource id under `source`, casts it to the
 * field's declared type and assigns it to `target`. For the left, right and copy buttons it also
 * installs click listeners that forward to `onBtnLeft`, `onBtnRight` and `onBtnCopy`. `unbind`
 * reverses this: it nulls the target's view fields, detaches those three listeners and drops the
 * target, so a second call throws. The target's view fields are only usable between the
 * constructor and `unbind`.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of `unbind`; a null value is how `unbind`
   * recognises that bindings were already cleared.
   */
  protected T target;

  /**
   * Kept separately from `target.btn_order_left` so `unbind` can still remove the listener after
   * the target's fields are nulled.
   */
  private View viewBtnOrderLeft;

  private View viewBtnOrderRight;

  /**
   * The copy button has no field on the target, so this is the only reference `unbind` has for
   * detaching its listener.
   */
  private View viewBtnOrderCopy;

  @UiThread
  public OrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for the three views that need both a raw `View` for a listener and, for two of them,
    // a typed field.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.tv_address_name = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tv_address_name'", TextView.class);
    target.tv_address_phone = Utils.findRequiredViewAsType(source, R.id.tv_address_phone, "field 'tv_address_phone'", TextView.class);
    target.tv_address_content = Utils.findRequiredViewAsType(source, R.id.tv_address_content, "field 'tv_address_content'", TextView.class);
    target.ll_address = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'll_address'", LinearLayout.class);
    target.rcv_order_product = Utils.findRequiredViewAsType(source, R.id.rcv_order_product, "field 'rcv_order_product'", MyRecyclerView.class);
    target.tv_buyer_note = Utils.findRequiredViewAsType(source, R.id.tv_buyer_note, "field 'tv_buyer_note'", TextView.class);
    target.tv_order_price_total = Utils.findRequiredViewAsType(source, R.id.tv_order_price_total, "field 'tv_order_price_total'", TextView.class);
    target.tv_order_price_discount = Utils.findRequiredViewAsType(source, R.id.tv_order_price_discount, "field 'tv_order_price_discount'", TextView.class);
    target.ll_discount = Utils.findRequiredViewAsType(source, R.id.ll_discount, "field 'll_discount'", LinearLayout.class);
    target.ll_price_coin = Utils.findRequiredViewAsType(source, R.id.ll_price_coin, "field 'll_price_coin'", LinearLayout.class);
    target.tv_order_price_coin = Utils.findRequiredViewAsType(source, R.id.tv_order_price_coin, "field 'tv_order_price_coin'", TextView.class);
    target.tv_order_price_freight = Utils.findRequiredViewAsType(source, R.id.tv_order_price_freight, "field 'tv_order_price_freight'", TextView.class);
    target.ll_freight = Utils.findRequiredViewAsType(source, R.id.ll_freight, "field 'll_freight'", LinearLayout.class);
    target.tv_order_price_real = Utils.findRequiredViewAsType(source, R.id.tv_order_price_real, "field 'tv_order_price_real'", TextView.class);
    target.ll_price_refund = Utils.findRequiredViewAsType(source, R.id.ll_price_refund, "field 'll_price_refund'", LinearLayout.class);
    target.tv_order_price_refund = Utils.findRequiredViewAsType(source, R.id.tv_order_price_refund, "field 'tv_order_price_refund'", TextView.class);
    target.iv_pay_icon = Utils.findRequiredViewAsType(source, R.id.iv_pay_icon, "field 'iv_pay_icon'", ImageView.class);
    target.tv_pay_name = Utils.findRequiredViewAsType(source, R.id.tv_pay_name, "field 'tv_pay_name'", TextView.class);
    target.ll_pay_method = Utils.findRequiredViewAsType(source, R.id.ll_pay_method, "field 'll_pay_method'", LinearLayout.class);
    target.tv_order_number = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tv_order_number'", TextView.class);
    target.ll_order_number = Utils.findRequiredViewAsType(source, R.id.ll_order_number, "field 'll_order_number'", LinearLayout.class);
    target.tv_time_create = Utils.findRequiredViewAsType(source, R.id.tv_time_create, "field 'tv_time_create'", TextView.class);
    target.ll_time_create = Utils.findRequiredViewAsType(source, R.id.ll_time_create, "field 'll_time_create'", LinearLayout.class);
    target.tv_time_pay = Utils.findRequiredViewAsType(source, R.id.tv_time_pay, "field 'tv_time_pay'", TextView.class);
    target.ll_time_pay = Utils.findRequiredViewAsType(source, R.id.ll_time_pay, "field 'll_time_pay'", LinearLayout.class);
    target.tv_time_deliver = Utils.findRequiredViewAsType(source, R.id.tv_time_deliver, "field 'tv_time_deliver'", TextView.class);
    target.ll_time_deliver = Utils.findRequiredViewAsType(source, R.id.ll_time_deliver, "field 'll_time_deliver'", LinearLayout.class);
    target.tv_time_complete = Utils.findRequiredViewAsType(source, R.id.tv_time_complete, "field 'tv_time_complete'", TextView.class);
    target.ll_time_complete = Utils.findRequiredViewAsType(source, R.id.ll_time_complete, "field 'll_time_complete'", LinearLayout.class);
    target.sv_container = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", NestedScrollView.class);
    target.tv_order_status = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tv_order_status'", TextView.class);
    // Looked up and cast in two steps because the uncast `View` is also needed for the click
    // listener; the description names both the field and the method so a failure message covers
    // both bindings.
    view = Utils.findRequiredView(source, R.id.btn_order_left, "field 'btn_order_left' and method 'onBtnLeft'");
    target.btn_order_left = Utils.castView(view, R.id.btn_order_left, "field 'btn_order_left'", TextView.class);
    viewBtnOrderLeft = view;
    // Butter Knife's debouncing listener drops a click that arrives before the previous click's
    // re-enable has run on the main thread, and that flag is shared by all such listeners, so two
    // quick taps on different buttons fire only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures the final `target`, which is why `unbind` has to detach
        // it.
        target.onBtnLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_order_right, "field 'btn_order_right' and method 'onBtnRight'");
    target.btn_order_right = Utils.castView(view, R.id.btn_order_right, "field 'btn_order_right'", TextView.class);
    viewBtnOrderRight = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnRight();
      }
    });
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    // Only a method binding here, so the description mentions just `onBtnCopy` and no cast is
    // done.
    view = Utils.findRequiredView(source, R.id.btn_order_copy, "method 'onBtnCopy'");
    viewBtnOrderCopy = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCopy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the null check and all the clearing below work on the same reference.
    T target = this.target;
    // A second `unbind` on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be collected even while the activity object lives on; any
    // activity code touching these fields after `unbind` will hit null.
    target.toolbar = null;
    target.appBar = null;
    target.tv_address_name = null;
    target.tv_address_phone = null;
    target.tv_address_content = null;
    target.ll_address = null;
    target.rcv_order_product = null;
    target.tv_buyer_note = null;
    target.tv_order_price_total = null;
    target.tv_order_price_discount = null;
    target.ll_discount = null;
    target.ll_price_coin = null;
    target.tv_order_price_coin = null;
    target.tv_order_price_freight = null;
    target.ll_freight = null;
    target.tv_order_price_real = null;
    target.ll_price_refund = null;
    target.tv_order_price_refund = null;
    target.iv_pay_icon = null;
    target.tv_pay_name = null;
    target.ll_pay_method = null;
    target.tv_order_number = null;
    target.ll_order_number = null;
    target.tv_time_create = null;
    target.ll_time_create = null;
    target.tv_time_pay = null;
    target.ll_time_pay = null;
    target.tv_time_deliver = null;
    target.ll_time_deliver = null;
    target.tv_time_complete = null;
    target.ll_time_complete = null;
    target.sv_container = null;
    target.tv_order_status = null;
    target.btn_order_left = null;
    target.btn_order_right = null;
    target.rl_container = null;
    target.ll_loading = null;

    // Removing the listeners breaks the view-to-activity reference held by each anonymous listener
    // through its captured `target`.
    viewBtnOrderLeft.setOnClickListener(null);
    viewBtnOrderLeft = null;
    viewBtnOrderRight.setOnClickListener(null);
    viewBtnOrderRight = null;
    viewBtnOrderCopy.setOnClickListener(null);
    viewBtnOrderCopy = null;

    // Cleared last, after the fields and listeners, so the guard at the top only trips once
    // everything has been released.
    this.target = null;
  }
}
