/*
 * Connects a profile details screen to its layout. The constructor looks up four containers and
 * four text fields on the given root view and stores them in the target's fields. It then wires
 * five rows so that each click is forwarded to the target's single onClick handler. The row views
 * are kept in private fields only so that unbind can detach their listeners later. unbind may run
 * at most once; a second call throws.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class ProfileMoreActivity_ViewBinding<T extends ProfileMoreActivity> implements Unbinder {
  protected T target;

  /**
   * This row and the four below it are held only so that unbind can remove their click listeners;
   * the activity gets no field for them.
   */
  private View infoSexView;

  private View infoBirthdateView;

  private View infoQqView;

  private View infoAlipayView;

  private View infoAddressView;

  @UiThread
  public ProfileMoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the ID is missing from the layout or if the view is not of the
    // requested class. The quoted text names the field in that error.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl_main_container = Utils.findRequiredViewAsType(source, R.id.rl_main_container, "field 'rl_main_container'", RelativeLayout.class);
    target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
    target.tv_user_sex = Utils.findRequiredViewAsType(source, R.id.tv_user_sex, "field 'tv_user_sex'", TextView.class);
    target.tv_user_birthdate = Utils.findRequiredViewAsType(source, R.id.tv_user_birthdate, "field 'tv_user_birthdate'", TextView.class);
    target.tv_user_qq = Utils.findRequiredViewAsType(source, R.id.tv_user_qq, "field 'tv_user_qq'", TextView.class);
    target.tv_user_alipay = Utils.findRequiredViewAsType(source, R.id.tv_user_alipay, "field 'tv_user_alipay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_info_sex, "method 'onClick'");
    infoSexView = view;
    // The debouncing listener ignores a click that arrives before the previous click's handling
    // has been re-enabled on the main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five rows share this handler and pass the clicked row to it, so the handler can tell
        // them apart by the view's ID.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_birthdate, "method 'onClick'");
    infoBirthdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_qq, "method 'onClick'");
    infoQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_alipay, "method 'onClick'");
    infoAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_address, "method 'onClick'");
    infoAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a repeated unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appBar = null;
    target.toolbar = null;
    target.rl_main_container = null;
    target.sv_list = null;
    target.tv_user_sex = null;
    target.tv_user_birthdate = null;
    target.tv_user_qq = null;
    target.tv_user_alipay = null;

    // Clearing each listener drops the anonymous class's captured reference to target, so the rows
    // no longer keep the activity reachable.
    infoSexView.setOnClickListener(null);
    infoSexView = null;
    infoBirthdateView.setOnClickListener(null);
    infoBirthdateView = null;
    infoQqView.setOnClickListener(null);
    infoQqView = null;
    infoAlipayView.setOnClickListener(null);
    infoAlipayView = null;
    infoAddressView.setOnClickListener(null);
    infoAddressView = null;

    this.target = null;
  }
}
