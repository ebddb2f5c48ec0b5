/*
 * Wires a UserFragment to its layout. Eighteen views are found by id and assigned to typed target
 * fields. Fifteen views get debounced click listeners that each call a distinct target method. Of
 * those fifteen, the header container, rate entry and check-in text are both fields and click
 * targets, while the other twelve are bound only for their clicks. Every clickable view is kept in
 * a private field so unbind can detach its listener. unbind clears the fields, detaches all
 * fifteen listeners and drops target, and it refuses to run a second time.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFragment_ViewBinding<T extends UserFragment> implements Unbinder {
  protected T target;

  /**
   * There is one kept view per click handler. For the twelve click-only views this is the
   * binding's only reference, and unbind needs it to remove the listener.
   */
  private View userInfoView;

  private View rateView;

  private View checkInView;

  private View settingsView;

  private View goldMallView;

  private View goldTaskView;

  private View favView;

  private View feedbackView;

  private View shareView;

  private View cooperationView;

  private View taobaoCartView;

  private View taobaoOrderView;

  private View jdCartView;

  private View jdOrderView;

  private View activityCenterView;

  @UiThread
  public UserFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Every lookup is required. If the layout lacks any id, the constructor throws at that point,
    // and fields assigned before it stay set.
    target.fragment_container = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragment_container'", NestedScrollView.class);
    target.ll_user_medal_layout = Utils.findRequiredViewAsType(source, R.id.ll_user_medal_layout, "field 'll_user_medal_layout'", LinearLayout.class);
    // The header container is both a field and a click target. It is fetched untyped first so that
    // a missing id reports both roles, and then cast to RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_container, "field 'rl_container' and method 'openUserInfoActivity'");
    target.rl_container = Utils.castView(view, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openUserInfoActivity();
      }
    });
    target.ll_user_info_layout = Utils.findRequiredViewAsType(source, R.id.ll_user_info_layout, "field 'll_user_info_layout'", RelativeLayout.class);
    target.ll_user_meta = Utils.findRequiredViewAsType(source, R.id.ll_user_meta, "field 'll_user_meta'", LinearLayout.class);
    target.ll_user_login = Utils.findRequiredViewAsType(source, R.id.ll_user_login, "field 'll_user_login'", LinearLayout.class);
    target.civ_user_avatar = Utils.findRequiredViewAsType(source, R.id.civ_user_avatar, "field 'civ_user_avatar'", CircleImageView.class);
    target.iv_user_banner_bg = Utils.findRequiredViewAsType(source, R.id.iv_user_banner_bg, "field 'iv_user_banner_bg'", ImageView.class);
    // Bound without a cast, so the field only has to accept a View.
    target.iv_user_banner_mask = Utils.findRequiredView(source, R.id.iv_user_banner_mask, "field 'iv_user_banner_mask'");
    target.tv_user_nickname1 = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname1, "field 'tv_user_nickname1'", TextView.class);
    target.tv_user_levelNum1 = Utils.findRequiredViewAsType(source, R.id.tv_user_levelNum1, "field 'tv_user_levelNum1'", TextView.class);
    target.tv_user_coinNum = Utils.findRequiredViewAsType(source, R.id.tv_user_coinNum, "field 'tv_user_coinNum'", TextView.class);
    target.tv_login_now = Utils.findRequiredViewAsType(source, R.id.tv_login_now, "field 'tv_login_now'", TextView.class);
    target.tv_app_version = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tv_app_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_action_rate, "field 'll_action_rate' and method 'GoToRate'");
    target.ll_action_rate = Utils.castView(view, R.id.ll_action_rate, "field 'll_action_rate'", LinearLayout.class);
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.GoToRate();
      }
    });
    target.card_activity = Utils.findRequiredViewAsType(source, R.id.card_activity, "field 'card_activity'", CardView.class);
    target.tv_activity_name = Utils.findRequiredViewAsType(source, R.id.tv_activity_name, "field 'tv_activity_name'", TextView.class);
    // tv_check_in is one of three views with both a typed field and a handler. castView throws if
    // the view found is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_check_in, "field 'tv_check_in' and method 'checkIn'");
    target.tv_check_in = Utils.castView(view, R.id.tv_check_in, "field 'tv_check_in'", TextView.class);
    checkInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkIn();
      }
    });
    // From here on each view is bound only for its click and has no target field. The message
    // names just the method, so a missing id reports which handler could not be attached.
    view = Utils.findRequiredView(source, R.id.ll_action_settings, "method 'GoToSettings'");
    settingsView = view;
    // As with every listener here, the anonymous class captures target. DebouncingOnClickListener
    // ignores clicks until a runnable it posts re-enables it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.GoToSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_mall, "method 'GoToGoldMall'");
    goldMallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.GoToGoldMall();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_task, "method 'GoToGoldTask'");
    goldTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.GoToGoldTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_fav, "method 'GoToMyFav'");
    favView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.GoToMyFav();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_feedback, "method 'GoToFeedBack'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.GoToFeedBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_share, "method 'ShareApp'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ShareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_cooperation, "method 'Cooperation'");
    cooperationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Cooperation();
      }
    });
    // The four cart and order entries each call their own target method rather than a shared
    // handler that checks the view id.
    view = Utils.findRequiredView(source, R.id.ll_cart_taobao, "method 'OpenTaobaoCart'");
    taobaoCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OpenTaobaoCart();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order_taobao, "method 'OpenTaobaoOrder'");
    taobaoOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OpenTaobaoOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cart_jd, "method 'OpenJdCart'");
    jdCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OpenJdCart();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order_jd, "method 'OpenJdOrder'");
    jdOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OpenJdOrder();
      }
    });
    // This is the last of the fifteen click bindings. unbind detaches them in the same order they
    // are attached here.
    view = Utils.findRequiredView(source, R.id.ll_action_activity, "method 'openActivityCenter'");
    activityCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openActivityCenter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the eighteen typed fields are cleared. The twelve click-only views were never stored on
    // the fragment.
    target.fragment_container = null;
    target.ll_user_medal_layout = null;
    target.rl_container = null;
    target.ll_user_info_layout = null;
    target.ll_user_meta = null;
    target.ll_user_login = null;
    target.civ_user_avatar = null;
    target.iv_user_banner_bg = null;
    target.iv_user_banner_mask = null;
    target.tv_user_nickname1 = null;
    target.tv_user_levelNum1 = null;
    target.tv_user_coinNum = null;
    target.tv_login_now = null;
    target.tv_app_version = null;
    target.ll_action_rate = null;
    target.card_activity = null;
    target.tv_activity_name = null;
    target.tv_check_in = null;

    // Every one of the fifteen listeners captured target. Skipping any removal would leave that
    // view holding the fragment after unbind.
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    checkInView.setOnClickListener(null);
    checkInView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    goldMallView.setOnClickListener(null);
    goldMallView = null;
    goldTaskView.setOnClickListener(null);
    goldTaskView = null;
    favView.setOnClickListener(null);
    favView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    cooperationView.setOnClickListener(null);
    cooperationView = null;
    taobaoCartView.setOnClickListener(null);
    taobaoCartView = null;
    taobaoOrderView.setOnClickListener(null);
    taobaoOrderView = null;
    jdCartView.setOnClickListener(null);
    jdCartView = null;
    jdOrderView.setOnClickListener(null);
    jdOrderView = null;
    activityCenterView.setOnClickListener(null);
    activityCenterView = null;

    // Cleared last, so any further unbind is rejected by the check at the top.
    this.target = null;
  }
}
