/*
 * Wires the return detail screen's views into the activity and hooks the copy button to onBtnCopy.
 * The constructor finds each required view by id in the inflated source view, casts it, and stores
 * it in the matching activity field. The copy button has no activity field, so it is kept in a
 * private field for unbind. unbind nulls every bound field, detaches the copy listener and drops
 * the target, so the activity holds no views afterwards. A second unbind throws.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.views.RoundCornerImageView;

/**
 * The type bound lets any subclass of ServiceDetailActivity reuse this binding; target stays set
 * until unbind.
 */
public class ServiceDetailActivity_ViewBinding<T extends ServiceDetailActivity> implements Unbinder {
  protected T target;

  /**
   * The only view kept here, needed so unbind can remove its listener.
   */
  private View viewCopyNumber;

  /**
   * Each lookup is required, so an id missing from the layout makes Utils throw an
   * IllegalStateException that names the field or method.
   */
  @UiThread
  public ServiceDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.iv_product_img = Utils.findRequiredViewAsType(source, R.id.iv_product_img, "field 'iv_product_img'", RoundCornerImageView.class);
    target.tv_product_title = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tv_product_title'", TextView.class);
    target.tv_product_attr = Utils.findRequiredViewAsType(source, R.id.tv_product_attr, "field 'tv_product_attr'", TextView.class);
    target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
    target.tv_product_quantity = Utils.findRequiredViewAsType(source, R.id.tv_product_quantity, "field 'tv_product_quantity'", TextView.class);
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.tv_return_number = Utils.findRequiredViewAsType(source, R.id.tv_return_number, "field 'tv_return_number'", TextView.class);
    target.tv_action = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tv_action'", TextView.class);
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.tv_reason_des = Utils.findRequiredViewAsType(source, R.id.tv_reason_des, "field 'tv_reason_des'", TextView.class);
    target.rcv_img = Utils.findRequiredViewAsType(source, R.id.rcv_img, "field 'rcv_img'", MyRecyclerView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    target.tv_time_apply = Utils.findRequiredViewAsType(source, R.id.tv_time_apply, "field 'tv_time_apply'", TextView.class);
    target.tv_time_result = Utils.findRequiredViewAsType(source, R.id.tv_time_result, "field 'tv_time_result'", TextView.class);
    // The copy button is looked up only to attach the handler, so the description names just the
    // method.
    viewCopyNumber = Utils.findRequiredView(source, R.id.btn_copy_number, "method 'onBtnCopy'");
    // The debouncing listener filters a rapid double tap, so one double tap runs onBtnCopy once.
    viewCopyNumber.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCopy();
      }
    });
  }

  /**
   * Must be called at most once; after the first call target is null and the guard below throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.appBar = null;
    target.iv_product_img = null;
    target.tv_product_title = null;
    target.tv_product_attr = null;
    target.tv_product_price = null;
    target.tv_product_quantity = null;
    target.rl_container = null;
    target.tv_return_number = null;
    target.tv_action = null;
    target.tv_reason = null;
    target.tv_reason_des = null;
    target.rcv_img = null;
    target.tv_status = null;
    target.tv_result = null;
    target.tv_time_apply = null;
    target.tv_time_result = null;

    // The listener captures target, so it is detached before the view reference is dropped.
    viewCopyNumber.setOnClickListener(null);
    viewCopyNumber = null;

    // Nulling target last is what makes a repeat unbind hit the guard.
    this.target = null;
  }
}
