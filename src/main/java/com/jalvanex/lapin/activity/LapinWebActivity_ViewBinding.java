/*
 * Binds LapinWebActivity's app bar, toolbar and web view fields to views found by id under the
 * given root, failing when a required view is absent. unbind nulls the fields and target, so
 * calling it twice throws IllegalStateException.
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
import com.jalvanex.lapin.base.BaseWebView;

public class LapinWebActivity_ViewBinding<T extends LapinWebActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LapinWebActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", BaseWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appBar = null;
    target.toolbar = null;
    target.mWebView = null;

    this.target = null;
  }
}
