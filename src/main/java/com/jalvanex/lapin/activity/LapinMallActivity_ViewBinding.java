/*
 * Binds LapinMallActivity's five view fields to views found by id under the given root, casting
 * each to the field's type and failing when a required view is absent. unbind sets every field
 * back to null and clears target, so a second unbind throws IllegalStateException.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;

public class LapinMallActivity_ViewBinding<T extends LapinMallActivity> implements Unbinder {
  /**
   * Activity whose fields are bound. It is null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public LapinMallActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rcv_mall = Utils.findRequiredViewAsType(source, R.id.rcv_mall, "field 'rcv_mall'", MyRecyclerView.class);
    target.srl_refresh_tool = Utils.findRequiredViewAsType(source, R.id.srl_refresh_tool, "field 'srl_refresh_tool'", SwipeRefreshLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appBar = null;
    target.toolbar = null;
    target.rcv_mall = null;
    target.srl_refresh_tool = null;
    target.ll_loading = null;

    this.target = null;
  }
}
