/*
 * Connects UserInfoActivityNew to its inflated layout: the constructor looks up each view by id
 * and stores it in the matching target field. For clickable views it installs a debounced listener
 * that calls target.onClick(v), or onAddressManager for the address row. The view* fields keep
 * each clickable view so unbind can detach its listener, including views that have no field on the
 * target. unbind reverses the constructor and may run only once.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoActivityNew_ViewBinding<T extends UserInfoActivityNew> implements Unbinder {
  /**
   * Cleared at the end of unbind; a null value is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Held so unbind can remove the listener; this and the next five also back target fields, while
   * the eleven from viewBtnUserRegister on are the binding's only handle on their views.
   */
  private View viewBtnUserLogin;

  private View viewBtnUserWeixin;

  private View viewBtnUserWeibo;

  private View viewBtnUserQq;

  private View viewBtnUserTaobao;

  private View viewTvUserId;

  private View viewBtnUserRegister;

  private View viewBtnUserForgetPW;

  private View viewRlUserLogout;

  private View viewLlInfoAvatar;

  private View viewLlInfoNickname;

  private View viewLlInfoMore;

  private View viewLlInfoModifyPass;

  private View viewLlInfoMobile;

  private View viewLlInfoEmail;

  private View viewLlInfoAuth;

  private View viewLlInfoAddress;

  /**
   * Must run on the UI thread after the layout is inflated. Any id that is absent, or a view of
   * the wrong type, makes the lookup throw with the quoted description, so the layout must contain
   * all of these ids.
   */
  @UiThread
  public UserInfoActivityNew_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable lookup so one object can be cast into the target field and also
    // kept in its view* field.
    View view;
    // Non-clickable fields are found and cast in one call; the string appears only in the error
    // raised when the id is missing.
    target.ll_logout = Utils.findRequiredViewAsType(source, R.id.ll_logout, "field 'll_logout'", NestedScrollView.class);
    target.textInputLayout_user_1 = Utils.findRequiredViewAsType(source, R.id.textInputLayout_user_1, "field 'textInputLayout_user_1'", TextInputLayout.class);
    target.textInputLayout_user_2 = Utils.findRequiredViewAsType(source, R.id.textInputLayout_user_2, "field 'textInputLayout_user_2'", TextInputLayout.class);
    target.et_user_account = Utils.findRequiredViewAsType(source, R.id.et_user_account, "field 'et_user_account'", EditText.class);
    target.et_user_password = Utils.findRequiredViewAsType(source, R.id.et_user_password, "field 'et_user_password'", EditText.class);
    // Clickable fields take separate steps: findRequiredView fetches the raw view, castView checks
    // its type, and the raw view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_user_login, "field 'btn_user_login' and method 'onClick'");
    target.btn_user_login = Utils.castView(view, R.id.btn_user_login, "field 'btn_user_login'", Button.class);
    viewBtnUserLogin = view;
    // The debouncing listener collapses rapid repeat clicks, so a quick double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // These buttons share one onClick, so the target tells them apart by the view passed in.
        target.onClick(v);
      }
    });
    // The next four image buttons follow the same pattern as the login button.
    view = Utils.findRequiredView(source, R.id.btn_user_weixin, "field 'btn_user_weixin' and method 'onClick'");
    target.btn_user_weixin = Utils.castView(view, R.id.btn_user_weixin, "field 'btn_user_weixin'", ImageButton.class);
    viewBtnUserWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_weibo, "field 'btn_user_weibo' and method 'onClick'");
    target.btn_user_weibo = Utils.castView(view, R.id.btn_user_weibo, "field 'btn_user_weibo'", ImageButton.class);
    viewBtnUserWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_qq, "field 'btn_user_qq' and method 'onClick'");
    target.btn_user_qq = Utils.castView(view, R.id.btn_user_qq, "field 'btn_user_qq'", ImageButton.class);
    viewBtnUserQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_taobao, "field 'btn_user_taobao' and method 'onClick'");
    target.btn_user_taobao = Utils.castView(view, R.id.btn_user_taobao, "field 'btn_user_taobao'", ImageButton.class);
    viewBtnUserTaobao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Toolbar and layout containers take no listener, so unbind only nulls their fields.
    target.top_bar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'top_bar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_login = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'll_login'", RelativeLayout.class);
    target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
    target.civ_user_avatar = Utils.findRequiredViewAsType(source, R.id.civ_user_avatar, "field 'civ_user_avatar'", CircleImageView.class);
    target.tv_user_nickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tv_user_nickname'", TextView.class);
    // The user id text is the one TextView that is also clickable.
    view = Utils.findRequiredView(source, R.id.tv_user_id, "field 'tv_user_id' and method 'onClick'");
    target.tv_user_id = Utils.castView(view, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
    viewTvUserId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_register_time = Utils.findRequiredViewAsType(source, R.id.tv_register_time, "field 'tv_register_time'", TextView.class);
    target.tv_pwd_tip = Utils.findRequiredViewAsType(source, R.id.tv_pwd_tip, "field 'tv_pwd_tip'", TextView.class);
    target.tv_user_mobile = Utils.findRequiredViewAsType(source, R.id.tv_user_mobile, "field 'tv_user_mobile'", TextView.class);
    target.tv_user_email = Utils.findRequiredViewAsType(source, R.id.tv_user_email, "field 'tv_user_email'", TextView.class);
    // Bound only to a method: no target field is written, the description names just the method,
    // and the view is held only within the binding.
    view = Utils.findRequiredView(source, R.id.btn_user_register, "method 'onClick'");
    viewBtnUserRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_forgetPW, "method 'onClick'");
    viewBtnUserForgetPW = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The logout row and the info rows after it use the same method-only pattern and all call
    // onClick.
    view = Utils.findRequiredView(source, R.id.rl_user_logout, "method 'onClick'");
    viewRlUserLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_avatar, "method 'onClick'");
    viewLlInfoAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_nickname, "method 'onClick'");
    viewLlInfoNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_more, "method 'onClick'");
    viewLlInfoMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_modifyPass, "method 'onClick'");
    viewLlInfoModifyPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_mobile, "method 'onClick'");
    viewLlInfoMobile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_email, "method 'onClick'");
    viewLlInfoEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_auth, "method 'onClick'");
    viewLlInfoAuth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The address row calls onAddressManager with no arguments, so that method gets no view to
    // inspect.
    view = Utils.findRequiredView(source, R.id.ll_info_address, "method 'onAddressManager'");
    viewLlInfoAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddressManager();
      }
    });
  }

  /**
   * CallSuper requires any overriding unbind to call this one.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, because the last step below clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these drops the activity's references to its views; any use of them after unbind
    // sees null.
    target.ll_logout = null;
    target.textInputLayout_user_1 = null;
    target.textInputLayout_user_2 = null;
    target.et_user_account = null;
    target.et_user_password = null;
    target.btn_user_login = null;
    target.btn_user_weixin = null;
    target.btn_user_weibo = null;
    target.btn_user_qq = null;
    target.btn_user_taobao = null;
    target.top_bar = null;
    target.toolbar = null;
    target.ll_login = null;
    target.sv_list = null;
    target.civ_user_avatar = null;
    target.tv_user_nickname = null;
    target.tv_user_id = null;
    target.tv_register_time = null;
    target.tv_pwd_tip = null;
    target.tv_user_mobile = null;
    target.tv_user_email = null;

    // Each listener is an anonymous class holding target, so clearing it stops the views from
    // keeping the activity reachable.
    viewBtnUserLogin.setOnClickListener(null);
    viewBtnUserLogin = null;
    viewBtnUserWeixin.setOnClickListener(null);
    viewBtnUserWeixin = null;
    viewBtnUserWeibo.setOnClickListener(null);
    viewBtnUserWeibo = null;
    viewBtnUserQq.setOnClickListener(null);
    viewBtnUserQq = null;
    viewBtnUserTaobao.setOnClickListener(null);
    viewBtnUserTaobao = null;
    viewTvUserId.setOnClickListener(null);
    viewTvUserId = null;
    viewBtnUserRegister.setOnClickListener(null);
    viewBtnUserRegister = null;
    viewBtnUserForgetPW.setOnClickListener(null);
    viewBtnUserForgetPW = null;
    viewRlUserLogout.setOnClickListener(null);
    viewRlUserLogout = null;
    viewLlInfoAvatar.setOnClickListener(null);
    viewLlInfoAvatar = null;
    viewLlInfoNickname.setOnClickListener(null);
    viewLlInfoNickname = null;
    viewLlInfoMore.setOnClickListener(null);
    viewLlInfoMore = null;
    viewLlInfoModifyPass.setOnClickListener(null);
    viewLlInfoModifyPass = null;
    viewLlInfoMobile.setOnClickListener(null);
    viewLlInfoMobile = null;
    viewLlInfoEmail.setOnClickListener(null);
    viewLlInfoEmail = null;
    viewLlInfoAuth.setOnClickListener(null);
    viewLlInfoAuth = null;
    viewLlInfoAddress.setOnClickListener(null);
    viewLlInfoAddress = null;

    // From here the binding holds no reference to the activity.
    this.target = null;
  }
}
