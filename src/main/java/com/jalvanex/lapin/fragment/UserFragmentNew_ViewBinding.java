/*
 * Connects UserFragmentNew's view fields and click handlers to a layout root. The constructor
 * finds each required view under source by id, stores it in the target's field with a checked
 * cast, and gives each clickable view a debouncing listener that forwards to a target method. Each
 * clickable view is also kept in a private field of this binding, because some of them have no
 * target field at all. unbind undoes all of this once: it nulls the target's view fields, detaches
 * and drops every listener, then clears target, so a second unbind throws. The constructor is
 * annotated for the UI thread, and the binding holds its views until unbind runs.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * View binding for {@link UserFragmentNew}.
 */
public class UserFragmentNew_ViewBinding<T extends UserFragmentNew> implements Unbinder {
  /**
   * The bound fragment; it is non-null from construction until unbind, and its null value is what
   * marks the bindings as cleared.
   */
  protected T target;

  // Views that got a click listener; the listeners are removed again in unbind().
  private View rlLoginView;

  private View btnMeLoginView;

  private View llActionFreeView;

  private View llActionAssetsView;

  private View llActionActivityView;

  private View ivMeSettingView;

  private View ivMeMsgView;

  private View ivDebugView;

  private View ivPhoneView;

  private View ivTaobaoView;

  private View ivWeixinView;

  private View ivWeiboView;

  private View ivQqView;

  private View llActionFavoriteView;

  private View llCheckInView;

  private View llActionMallCartView;

  private View llActionMallOrderView;

  private View llActionMallServiceView;

  private View llActionMallDiscountView;

  private View llActionAboutView;

  private View llActionMallView;

  private View llActionTaskView;

  private View llActionCooperationView;

  private View llActionCouponGuideView;

  private View llActionBurstView;

  private View llActionShareView;

  private View llActionLevelView;

  private View llActionHistoryView;

  /**
   * Every lookup here is required: ButterKnife's Utils throws IllegalStateException, quoting the
   * description string, when an id is missing under source or a cast fails. A layout that lacks
   * any of these ids therefore fails at bind time, not at first use.
   */
  @UiThread
  public UserFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;

    // Views that only need a field use findRequiredViewAsType, which does the lookup and the typed
    // cast in one call and keeps no reference in the binding.
    target.rl_log = Utils.findRequiredViewAsType(source, R.id.rl_log, "field 'rl_log'", RelativeLayout.class);
    // Scratch reference, reused for each view that needs both a field and a listener, or a
    // listener alone.
    View view;
    // A view with both a field and a method is first looked up untyped and then cast for the
    // field, so the same View object can also be kept for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.rl_login, "field 'rl_login' and method 'openUserInfoActivity'");
    target.rl_login = Utils.castView(view, R.id.rl_login, "field 'rl_login'", RelativeLayout.class);
    rlLoginView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances: a click turns it
    // off until a posted re-enable runs on the main thread, so a second tap on any bound view in
    // that gap is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls straight into the fragment; the anonymous listener captures target, which is why
        // unbind must detach it.
        target.openUserInfoActivity();
      }
    });
    target.ll_logout = Utils.findRequiredViewAsType(source, R.id.ll_logout, "field 'll_logout'", LinearLayout.class);
    target.ll_user_meta = Utils.findRequiredViewAsType(source, R.id.ll_user_meta, "field 'll_user_meta'", LinearLayout.class);
    target.civ_user_avatar = Utils.findRequiredViewAsType(source, R.id.civ_user_avatar, "field 'civ_user_avatar'", CircleImageView.class);
    // Same pattern as rl_login; btnLogin receives the clicked view so the target can tell which
    // control sent it.
    view = Utils.findRequiredView(source, R.id.btn_me_login, "field 'btn_me_login' and method 'btnLogin'");
    target.btn_me_login = Utils.castView(view, R.id.btn_me_login, "field 'btn_me_login'", Button.class);
    btnMeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnLogin(v);
      }
    });
    // These text views and the two coin images below are typed fields only; the binding attaches
    // nothing to them.
    target.tv_user_nickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tv_user_nickname'", TextView.class);
    target.tv_user_levelNum = Utils.findRequiredViewAsType(source, R.id.tv_user_levelNum, "field 'tv_user_levelNum'", TextView.class);
    target.tv_activity_name = Utils.findRequiredViewAsType(source, R.id.tv_activity_name, "field 'tv_activity_name'", TextView.class);
    target.tv_check_state = Utils.findRequiredViewAsType(source, R.id.tv_check_state, "field 'tv_check_state'", TextView.class);
    target.tv_user_coinNumCheck = Utils.findRequiredViewAsType(source, R.id.tv_user_coinNumCheck, "field 'tv_user_coinNumCheck'", TextView.class);
    target.tv_user_coinNum = Utils.findRequiredViewAsType(source, R.id.tv_user_coinNum, "field 'tv_user_coinNum'", TextView.class);
    target.tv_user_coin = Utils.findRequiredViewAsType(source, R.id.tv_user_coin, "field 'tv_user_coin'", TextView.class);
    target.tv_user_coinNumTask = Utils.findRequiredViewAsType(source, R.id.tv_user_coinNumTask, "field 'tv_user_coinNumTask'", TextView.class);
    target.iv_coin_shop = Utils.findRequiredViewAsType(source, R.id.iv_coin_shop, "field 'iv_coin_shop'", ImageView.class);
    target.iv_coin_task = Utils.findRequiredViewAsType(source, R.id.iv_coin_task, "field 'iv_coin_task'", ImageView.class);
    target.tv_app_version = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tv_app_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_action_free, "field 'll_action_free' and method 'onBtnFree'");
    target.ll_action_free = Utils.castView(view, R.id.ll_action_free, "field 'll_action_free'", LinearLayout.class);
    llActionFreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFree();
      }
    });
    target.iv_icon_free = Utils.findRequiredViewAsType(source, R.id.iv_icon_free, "field 'iv_icon_free'", ImageView.class);
    target.tv_title_free = Utils.findRequiredViewAsType(source, R.id.tv_title_free, "field 'tv_title_free'", TextView.class);
    // A plain View field, so findRequiredView is enough and no cast is needed.
    target.divider_free = Utils.findRequiredView(source, R.id.divider_free, "field 'divider_free'");
    target.tv_share_title = Utils.findRequiredViewAsType(source, R.id.tv_share_title, "field 'tv_share_title'", TextView.class);
    target.iv_icon_invite = Utils.findRequiredViewAsType(source, R.id.iv_icon_invite, "field 'iv_icon_invite'", ImageView.class);
    target.tv_share_tip = Utils.findRequiredViewAsType(source, R.id.tv_share_tip, "field 'tv_share_tip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_action_assets, "field 'll_action_assets' and method 'openMyAssets'");
    target.ll_action_assets = Utils.castView(view, R.id.ll_action_assets, "field 'll_action_assets'", LinearLayout.class);
    llActionAssetsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMyAssets();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_activity, "field 'll_action_activity' and method 'openActivityCenter'");
    target.ll_action_activity = Utils.castView(view, R.id.ll_action_activity, "field 'll_action_activity'", LinearLayout.class);
    llActionActivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openActivityCenter();
      }
    });
    // Handler names are called exactly as declared on the target, capitalized ones such as
    // GoToSettings included; renaming a target method breaks this call at compile time.
    view = Utils.findRequiredView(source, R.id.iv_me_setting, "field 'iv_me_setting' and method 'GoToSettings'");
    target.iv_me_setting = Utils.castView(view, R.id.iv_me_setting, "field 'iv_me_setting'", ImageView.class);
    ivMeSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.GoToSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_me_msg, "field 'iv_me_msg' and method 'openMyMessage'");
    target.iv_me_msg = Utils.castView(view, R.id.iv_me_msg, "field 'iv_me_msg'", ImageView.class);
    ivMeMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMyMessage();
      }
    });
    // Bound unconditionally like every other id here, so every layout used with this binding must
    // contain iv_debug.
    view = Utils.findRequiredView(source, R.id.iv_debug, "field 'iv_debug' and method 'openTestScheme'");
    target.iv_debug = Utils.castView(view, R.id.iv_debug, "field 'iv_debug'", ImageView.class);
    ivDebugView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openTestScheme();
      }
    });
    // From here on the views have no target field: they are found only to receive a listener, and
    // the private field is their only reference for unbind. iv_phone shares btnLogin with
    // btn_me_login.
    view = Utils.findRequiredView(source, R.id.iv_phone, "method 'btnLogin'");
    ivPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnLogin(v);
      }
    });
    // Each login icon maps to its own no-argument handler on the target.
    view = Utils.findRequiredView(source, R.id.iv_taobao, "method 'taobaoLogin'");
    ivTaobaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.taobaoLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weixin, "method 'weixinLogin'");
    ivWeixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weixinLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weibo, "method 'weiboLogin'");
    ivWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weiboLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'qqLogin'");
    ivQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.qqLogin();
      }
    });
    // The remaining rows follow the same listener-only pattern, one target method per row.
    view = Utils.findRequiredView(source, R.id.ll_action_favorite, "method 'openMyFav'");
    llActionFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMyFav();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_in, "method 'checkIn'");
    llCheckInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_mall_cart, "method 'onBtnCart'");
    llActionMallCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCart();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_mall_order, "method 'onBtnOrder'");
    llActionMallOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_mall_service, "method 'onBtnService'");
    llActionMallServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnService();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_mall_discount, "method 'onBtnDiscount'");
    llActionMallDiscountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDiscount();
      }
    });
    // The handler names used from here on (onAbout, GoToGoldMall, GoToGoldTask, Cooperation and
    // the rest) must stay in step with the target class.
    view = Utils.findRequiredView(source, R.id.ll_action_about, "method 'onAbout'");
    llActionAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_mall, "method 'GoToGoldMall'");
    llActionMallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.GoToGoldMall();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_task, "method 'GoToGoldTask'");
    llActionTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.GoToGoldTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_cooperation, "method 'Cooperation'");
    llActionCooperationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Cooperation();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_coupon_guide, "method 'openCouponGuide'");
    llActionCouponGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openCouponGuide();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_burst, "method 'onBtnBurst'");
    llActionBurstView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBurst();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_share, "method 'onBtnShare'");
    llActionShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnShare();
      }
    });
    // ll_action_level and ll_action_history both forward to the single onClick(View), which must
    // tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.ll_action_level, "method 'onClick'");
    llActionLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_history, "method 'onClick'");
    llActionHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Read once into a local; every clear below goes through this copy.
    T target = this.target;
    // Guards against a second call: after the first unbind target is null, so repeating it throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only views that have a target field are cleared here, 29 in all; the listener-only views
    // never touched the target's fields.
    target.rl_log = null;
    target.rl_login = null;
    target.ll_logout = null;
    target.ll_user_meta = null;
    target.civ_user_avatar = null;
    target.btn_me_login = null;
    target.tv_user_nickname = null;
    target.tv_user_levelNum = null;
    target.tv_activity_name = null;
    target.tv_check_state = null;
    target.tv_user_coinNumCheck = null;
    target.tv_user_coinNum = null;
    target.tv_user_coin = null;
    target.tv_user_coinNumTask = null;
    target.iv_coin_shop = null;
    target.iv_coin_task = null;
    target.tv_app_version = null;
    target.ll_action_free = null;
    target.iv_icon_free = null;
    target.tv_title_free = null;
    target.divider_free = null;
    target.tv_share_title = null;
    target.iv_icon_invite = null;
    target.tv_share_tip = null;
    target.ll_action_assets = null;
    target.ll_action_activity = null;
    target.iv_me_setting = null;
    target.iv_me_msg = null;
    target.iv_debug = null;

    // Each listener is removed before the reference is dropped, because the listener holds target;
    // a view that outlives the binding would otherwise keep the fragment reachable.
    rlLoginView.setOnClickListener(null);
    rlLoginView = null;
    btnMeLoginView.setOnClickListener(null);
    btnMeLoginView = null;
    llActionFreeView.setOnClickListener(null);
    llActionFreeView = null;
    llActionAssetsView.setOnClickListener(null);
    llActionAssetsView = null;
    llActionActivityView.setOnClickListener(null);
    llActionActivityView = null;
    ivMeSettingView.setOnClickListener(null);
    ivMeSettingView = null;
    ivMeMsgView.setOnClickListener(null);
    ivMeMsgView = null;
    ivDebugView.setOnClickListener(null);
    ivDebugView = null;
    // Listener-only views are detached the same way, even though the target never held them.
    ivPhoneView.setOnClickListener(null);
    ivPhoneView = null;
    ivTaobaoView.setOnClickListener(null);
    ivTaobaoView = null;
    ivWeixinView.setOnClickListener(null);
    ivWeixinView = null;
    ivWeiboView.setOnClickListener(null);
    ivWeiboView = null;
    ivQqView.setOnClickListener(null);
    ivQqView = null;
    llActionFavoriteView.setOnClickListener(null);
    llActionFavoriteView = null;
    llCheckInView.setOnClickListener(null);
    llCheckInView = null;
    llActionMallCartView.setOnClickListener(null);
    llActionMallCartView = null;
    llActionMallOrderView.setOnClickListener(null);
    llActionMallOrderView = null;
    llActionMallServiceView.setOnClickListener(null);
    llActionMallServiceView = null;
    llActionMallDiscountView.setOnClickListener(null);
    llActionMallDiscountView = null;
    llActionAboutView.setOnClickListener(null);
    llActionAboutView = null;
    llActionMallView.setOnClickListener(null);
    llActionMallView = null;
    llActionTaskView.setOnClickListener(null);
    llActionTaskView = null;
    llActionCooperationView.setOnClickListener(null);
    llActionCooperationView = null;
    llActionCouponGuideView.setOnClickListener(null);
    llActionCouponGuideView = null;
    llActionBurstView.setOnClickListener(null);
    llActionBurstView = null;
    llActionShareView.setOnClickListener(null);
    llActionShareView = null;
    // Both rows that shared onClick(View) are detached one by one, just like the rows with their
    // own handlers.
    llActionLevelView.setOnClickListener(null);
    llActionLevelView = null;
    llActionHistoryView.setOnClickListener(null);
    llActionHistoryView = null;

    // Marks the binding as finished; any later unbind call hits the guard at the top.
    this.target = null;
  }
}
