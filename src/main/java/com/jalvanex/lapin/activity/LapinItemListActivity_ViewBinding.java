/*
 * Fills the activity's five view fields from the inflated layout when constructed, then sets them
 * all back to null in unbind. Each lookup finds the view by id in source and casts it to the
 * field's declared type.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.FilterBarSupportLayout;

public class LapinItemListActivity_ViewBinding<T extends LapinItemListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LapinItemListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", FilterBarSupportLayout.class);
    target.fl_tag_container = Utils.findRequiredViewAsType(source, R.id.fl_tag_container, "field 'fl_tag_container'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl_labang_filter = Utils.findRequiredViewAsType(source, R.id.rl_labang_filter, "field 'rl_labang_filter'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appBar = null;
    target.rl_main = null;
    target.fl_tag_container = null;
    target.toolbar = null;
    target.rl_labang_filter = null;

    // Clearing target marks these bindings as released, which the null check above relies on.
    this.target = null;
  }
}
