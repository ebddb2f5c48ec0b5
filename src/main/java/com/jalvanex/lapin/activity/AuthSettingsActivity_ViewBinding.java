/*
 * Connects an inflated layout to AuthSettingsActivity. The constructor looks up each required view
 * and stores it into the activity's fields, then attaches one shared-style click handler to each
 * of four platform rows. unbind reverses all of that exactly once. The row views are kept in rows
 * so their listeners can be detached later.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.SwitchPlus;

/**
 * Binds AuthSettingsActivity's views (its @BindView fields) and routes taps on the four platform
 * rows to itemContainerClick (its @OnClick), as ButterKnife's processor writes it.
 */
public class AuthSettingsActivity_ViewBinding<T extends AuthSettingsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listeners that were set on these views.
   */
  private View[] rows;

  @UiThread
  public AuthSettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // ButterKnife throws with the given description if the id is missing from the layout, so a
    // renamed view fails at bind time rather than on first use.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_qq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tv_qq'", TextView.class);
    target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    target.switch_qq = Utils.findRequiredViewAsType(source, R.id.switch_qq, "field 'switch_qq'", SwitchPlus.class);
    target.switch_wechat = Utils.findRequiredViewAsType(source, R.id.switch_wechat, "field 'switch_wechat'", SwitchPlus.class);
    target.switch_weibo = Utils.findRequiredViewAsType(source, R.id.switch_weibo, "field 'switch_weibo'", SwitchPlus.class);
    target.switch_taobao = Utils.findRequiredViewAsType(source, R.id.switch_taobao, "field 'switch_taobao'", SwitchPlus.class);
    target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
    // The four rows share one handler; the tapped view itself tells itemContainerClick which
    // platform was chosen.
    int[] ids = {R.id.ll_qq, R.id.ll_wechat, R.id.ll_weibo, R.id.ll_taobao};
    rows = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      rows[i] = Utils.findRequiredView(source, ids[i], "method 'itemContainerClick'");
      // ButterKnife's debouncing listener ignores a tap that arrives while a previous one is still
      // being handled, which protects against rapid double taps.
      rows[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // The cast means every one of these row ids must be a ViewGroup in the layout, otherwise
          // the tap throws ClassCastException.
          target.itemContainerClick((ViewGroup) v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appBar = null;
    target.toolbar = null;
    target.tv_qq = null;
    target.ll_container = null;
    target.switch_qq = null;
    target.switch_wechat = null;
    target.switch_weibo = null;
    target.switch_taobao = null;
    target.sv_list = null;
    // The listeners capture target, so detaching them keeps the views from holding on to the
    // activity after unbinding.
    for (View row : rows) row.setOnClickListener(null);
    rows = null;

    this.target = null;
  }
}
