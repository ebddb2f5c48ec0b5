/*
 * Binds WebBrowserActivity's views from the inflated layout into its fields in the constructor and
 * nulls them again in unbind; with no listeners installed, unbinding is only clearing fields, and
 * a second unbind throws.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseWebView;

public class WebBrowserActivity_ViewBinding<T extends WebBrowserActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WebBrowserActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.top_bar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'top_bar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Taken as a plain View with no cast, so any view type carrying this id is accepted.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.rl_main_content = Utils.findRequiredViewAsType(source, R.id.rl_main_content, "field 'rl_main_content'", RelativeLayout.class);
    // Looked up by the layout id mWebView, which differs from the field name browser; the
    // description string names the field only for the error message.
    target.browser = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'browser'", BaseWebView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.view_js_sdk_loading_dialog = Utils.findRequiredView(source, R.id.view_js_sdk_loading_dialog, "field 'view_js_sdk_loading_dialog'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.top_bar = null;
    target.toolbar = null;
    target.v_statusBar_placeholder = null;
    target.rl_main_content = null;
    target.browser = null;
    target.progress = null;
    target.view_js_sdk_loading_dialog = null;

    // Cleared last; this null is what makes a repeated unbind throw.
    this.target = null;
  }
}
