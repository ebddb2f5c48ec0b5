/*
 * Attaches the status bar placeholder, app bar, toolbar, tab strip and pager to the push list
 * activity's fields on construction, and clears them in unbind. Every lookup is required, so a
 * layout missing any of these IDs fails at bind time; unbind may run only once.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class PushListActivity_ViewBinding<T extends PushListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PushListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The placeholder is bound as a plain View with no type check; the activity resizes it later.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.v_statusBar_placeholder = null;
    target.appBar = null;
    target.toolbar = null;
    target.tablayout = null;
    target.viewPager = null;

    this.target = null;
  }
}
