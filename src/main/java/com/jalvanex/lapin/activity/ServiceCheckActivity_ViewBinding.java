/*
 * Binds the service list screen's app bar and toolbar into the activity's fields by id, and clears
 * them in unbind; this screen has no click bindings.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class ServiceCheckActivity_ViewBinding<T extends ServiceCheckActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ServiceCheckActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appBar = null;
    target.toolbar = null;

    this.target = null;
  }
}
