/*
 * Binds the views of a detail screen's layout into fields of a LapinDetailActivity and connects
 * nine clickable views to its handler methods, then undoes both in unbind. The constructor
 * searches the source view tree by resource id for each view and assigns it to the matching field
 * on the target. For each clickable view it also keeps a private reference, so unbind can detach
 * that view's listener later. The two instance states are bound (target set) and cleared (target
 * null); unbind may run only once after construction.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.views.ProgressViewMe;
import com.jalvanex.lapin.views.detail.DetailScrollView;
import com.jalvanex.lapin.views.detail.DetailWebView;

/**
 * Typed on T rather than the activity class, so a subclass of LapinDetailActivity can be bound and
 * its fields filled by the same code.
 */
public class LapinDetailActivity_ViewBinding<T extends LapinDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it both to reach the fields and as the
   * already-cleared marker.
   */
  protected T target;

  /**
   * This field and the eight view fields that follow are kept only so unbind can remove their
   * click listeners. Two of them, commentToggleView and collectView, have no matching field on the
   * target, so these private copies are the only references this class has to them.
   */
  private View backView;

  private View babyView;

  private View shareView;

  private View descView;

  private View moreView;

  private View buyCouponView;

  private View laduView;

  private View commentToggleView;

  private View collectView;

  @UiThread
  public LapinDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch slot reused for each view that needs both a field assignment and a listener, so the
    // lookup happens once per view.
    View view;
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.rl_main_content = Utils.findRequiredViewAsType(source, R.id.rl_main_content, "field 'rl_main_content'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'webView'", DetailWebView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    // The description names both the field and the method, so a missing-id error tells the
    // maintainer both bindings that depend on this view.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'back'");
    // castView throws if the found view is not an ImageView, which catches a layout or field type
    // mismatch at bind time.
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls back() once
    // instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'share'");
    target.iv_share = Utils.castView(view, R.id.iv_share, "field 'iv_share'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'iv_more' and method 'morePopupMenu'");
    target.iv_more = Utils.castView(view, R.id.iv_more, "field 'iv_more'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.morePopupMenu();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_baby_desc_container = Utils.findRequiredViewAsType(source, R.id.ll_baby_desc_container, "field 'll_baby_desc_container'", LinearLayout.class);
    // rl_baby and rl_desc below both route to babyOrDesc, so one handler serves the pair of tabs.
    view = Utils.findRequiredView(source, R.id.rl_baby, "field 'rl_baby' and method 'babyOrDesc'");
    target.rl_baby = Utils.castView(view, R.id.rl_baby, "field 'rl_baby'", RelativeLayout.class);
    babyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through, which is how babyOrDesc can tell rl_baby from
        // rl_desc; the other handlers here take no argument.
        target.babyOrDesc(v);
      }
    });
    target.tv_title_baby = Utils.findRequiredViewAsType(source, R.id.tv_title_baby, "field 'tv_title_baby'", TextView.class);
    target.view_line_baby = Utils.findRequiredView(source, R.id.view_line_baby, "field 'view_line_baby'");
    view = Utils.findRequiredView(source, R.id.rl_desc, "field 'rl_desc' and method 'babyOrDesc'");
    target.rl_desc = Utils.castView(view, R.id.rl_desc, "field 'rl_desc'", RelativeLayout.class);
    descView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.babyOrDesc(v);
      }
    });
    target.tv_title_desc = Utils.findRequiredViewAsType(source, R.id.tv_title_desc, "field 'tv_title_desc'", TextView.class);
    target.view_line_desc = Utils.findRequiredView(source, R.id.view_line_desc, "field 'view_line_desc'");
    // sv_content is typed as DetailScrollView, so a plain ScrollView with this id in the layout
    // would fail the type check here.
    target.sv_content = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'sv_content'", DetailScrollView.class);
    target.rv_douzaimai = Utils.findRequiredViewAsType(source, R.id.rv_douzaimai, "field 'rv_douzaimai'", RecyclerView.class);
    target.ll_douzaimai_header = Utils.findRequiredViewAsType(source, R.id.ll_douzaimai_header, "field 'll_douzaimai_header'", LinearLayout.class);
    target.tv_douzaimai_header = Utils.findRequiredViewAsType(source, R.id.tv_douzaimai_header, "field 'tv_douzaimai_header'", TextView.class);
    target.rv_comment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rv_comment'", RecyclerView.class);
    target.rl_comment_load = Utils.findRequiredViewAsType(source, R.id.rl_comment_load, "field 'rl_comment_load'", RelativeLayout.class);
    target.rl_comment_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_comment_loadFail, "field 'rl_comment_loadFail'", RelativeLayout.class);
    target.view_comment_reload = Utils.findRequiredView(source, R.id.view_comment_reload, "field 'view_comment_reload'");
    target.pb_comment = Utils.findRequiredViewAsType(source, R.id.pb_comment, "field 'pb_comment'", ProgressViewMe.class);
    // The method name in the description appears in the error text if R.id.ll_detail_ladu is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.ll_detail_ladu, "field 'll_detail_ladu' and method 'showLaduDialog'");
    target.ll_detail_ladu = Utils.castView(view, R.id.ll_detail_ladu, "field 'll_detail_ladu'", LinearLayout.class);
    laduView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showLaduDialog();
      }
    });
    target.tv_detail_ladu = Utils.findRequiredViewAsType(source, R.id.tv_detail_ladu, "field 'tv_detail_ladu'", TextView.class);
    target.tv_detail_comment = Utils.findRequiredViewAsType(source, R.id.tv_detail_comment, "field 'tv_detail_comment'", TextView.class);
    target.ll_detail_comment = Utils.findRequiredViewAsType(source, R.id.ll_detail_comment, "field 'll_detail_comment'", LinearLayout.class);
    target.ll_detail_body = Utils.findRequiredViewAsType(source, R.id.ll_detail_body, "field 'll_detail_body'", LinearLayout.class);
    target.iv_detail_collect = Utils.findRequiredViewAsType(source, R.id.iv_detail_collect, "field 'iv_detail_collect'", ImageView.class);
    target.tv_detail_collect = Utils.findRequiredViewAsType(source, R.id.tv_detail_collect, "field 'tv_detail_collect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_detail_buy_coupon, "field 'll_detail_buy_coupon' and method 'goOrGetCoupon'");
    target.ll_detail_buy_coupon = Utils.castView(view, R.id.ll_detail_buy_coupon, "field 'll_detail_buy_coupon'", LinearLayout.class);
    buyCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goOrGetCoupon();
      }
    });
    target.tv_proPrice = Utils.findRequiredViewAsType(source, R.id.tv_proPrice, "field 'tv_proPrice'", TextView.class);
    // Bound for its click only: the activity has no field for this view, so the lookup uses
    // findRequiredView without a cast.
    view = Utils.findRequiredView(source, R.id.fl_detail_comment, "method 'toggleWebViewListView'");
    commentToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleWebViewListView();
      }
    });
    // Like the comment toggle, this view gets only a listener; the collect icon and label inside
    // it are bound separately as iv_detail_collect and tv_detail_collect.
    view = Utils.findRequiredView(source, R.id.ll_detail_collect, "method 'setCollect'");
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCollect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call, or a call after the bindings were already cleared, throws
    // IllegalStateException here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting every bound field to null drops the activity's references to the view tree, so the
    // views can be released even if the activity object lives on.
    target.v_statusBar_placeholder = null;
    target.rl_main_content = null;
    target.webView = null;
    target.rl_top_bar = null;
    target.iv_back = null;
    target.iv_share = null;
    target.iv_more = null;
    target.tv_title = null;
    target.ll_baby_desc_container = null;
    target.rl_baby = null;
    target.tv_title_baby = null;
    target.view_line_baby = null;
    target.rl_desc = null;
    target.tv_title_desc = null;
    target.view_line_desc = null;
    target.sv_content = null;
    target.rv_douzaimai = null;
    target.ll_douzaimai_header = null;
    target.tv_douzaimai_header = null;
    target.rv_comment = null;
    target.rl_comment_load = null;
    target.rl_comment_loadFail = null;
    target.view_comment_reload = null;
    target.pb_comment = null;
    target.ll_detail_ladu = null;
    target.tv_detail_ladu = null;
    target.tv_detail_comment = null;
    target.ll_detail_comment = null;
    target.ll_detail_body = null;
    target.iv_detail_collect = null;
    target.tv_detail_collect = null;
    target.ll_detail_buy_coupon = null;
    target.tv_proPrice = null;

    // Each anonymous listener holds the captured target, so removing the listeners cuts the
    // reference path from the views back to the activity. Clicks that arrive after this point no
    // longer reach any handler.
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    babyView.setOnClickListener(null);
    babyView = null;
    descView.setOnClickListener(null);
    descView = null;
    laduView.setOnClickListener(null);
    laduView = null;
    buyCouponView.setOnClickListener(null);
    buyCouponView = null;
    commentToggleView.setOnClickListener(null);
    commentToggleView = null;
    collectView.setOnClickListener(null);
    collectView = null;

    // Clearing target last makes the next unbind call fail the check at the top, so the steps
    // above never run twice on the nulled view fields.
    this.target = null;
  }
}
