/*
 * Looks up the three views by id in the inflated root and stores them in the fragment's fields,
 * failing at once if a view is missing or of another type; unbind sets those fields to null again
 * and releases the fragment.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class FubaoHomeFragment_ViewBinding<T extends FubaoHomeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FubaoHomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.srl_refresh_tool = Utils.findRequiredViewAsType(source, R.id.srl_refresh_tool, "field 'srl_refresh_tool'", SwipeRefreshLayout.class);
    target.rcv_main = Utils.findRequiredViewAsType(source, R.id.rcv_main, "field 'rcv_main'", RecyclerView.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
  }

  @CallSuper
  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds no target and throws, so the fragment must unbind once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.srl_refresh_tool = null;
    target.rcv_main = null;
    target.ll_loading = null;

    this.target = null;
  }
}
