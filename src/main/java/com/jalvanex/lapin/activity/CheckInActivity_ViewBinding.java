/*
 * Wires the check-in screen's views into the fields of a CheckInActivity and clears them again.
 * The constructor looks up each view by id in the given root and stores it on the target, and
 * unbind later nulls the same fields. The two lists must stay in step when a view is added or
 * removed. Call unbind at most once per binding.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class CheckInActivity_ViewBinding<T extends CheckInActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CheckInActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the root or the view has another type; the
    // quoted text only names the field in that error.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.sv_container = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", NestedScrollView.class);
    target.rcv_check_in = Utils.findRequiredViewAsType(source, R.id.rcv_check_in, "field 'rcv_check_in'", RecyclerView.class);
    target.tv_days = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'tv_days'", TextView.class);
    target.tv_coins = Utils.findRequiredViewAsType(source, R.id.tv_coins, "field 'tv_coins'", TextView.class);
    target.rcv_main_entry = Utils.findRequiredViewAsType(source, R.id.rcv_main_entry, "field 'rcv_main_entry'", RecyclerView.class);
    target.rcv_mall = Utils.findRequiredViewAsType(source, R.id.rcv_mall, "field 'rcv_mall'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one drops the target reference at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appBar = null;
    target.toolbar = null;
    target.sv_container = null;
    target.rcv_check_in = null;
    target.tv_days = null;
    target.tv_coins = null;
    target.rcv_main_entry = null;
    target.rcv_mall = null;

    this.target = null;
  }
}
