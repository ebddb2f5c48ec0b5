/*
 * Fills ServiceActivity's five bound view fields from source when constructed, and nulls them in
 * unbind. No listeners are attached, so clearing the fields and the target is all unbind does. A
 * second unbind throws.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.views.LockableViewPaper;

public class ServiceActivity_ViewBinding<T extends ServiceActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ServiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup fails with the quoted field name when the id is absent or the view is not of
    // the given class. The pager must be a LockableViewPaper.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", LockableViewPaper.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.v_statusBar_placeholder = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.appBar = null;
    target.viewPager = null;

    this.target = null;
  }
}
