/*
 * Binds the fragment's single WebView field to the view with that id in the inflated root, and
 * clears it again on unbind.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseWebView;

public class GoldWebFragment_ViewBinding<T extends GoldWebFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GoldWebFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", BaseWebView.class);
  }

  @CallSuper
  @Override public void unbind() {
    T target = this.target;
    // Unbinding twice throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}
