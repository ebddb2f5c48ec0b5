/*
 * Connects a LapinFragment to its layout by finding sixteen views by id, casting each where a type
 * is given and assigning it to the matching target field. Four of them, the search toolbar, mic
 * button, QR button and floating button, get debounced listeners that forward clicks to target
 * handlers. Each listener's view is also kept in a private field so unbind can remove it. unbind
 * then clears the sixteen fields, removes the four listeners and drops target, after which the
 * binding cannot be unbound again.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;
import com.jalvanex.lapin.views.ListPaper;

public class LapinFragment_ViewBinding<T extends LapinFragment> implements Unbinder {
  protected T target;

  /**
   * These four references exist only so unbind can detach the listeners. Each is the same object
   * that is stored in one of target's typed fields.
   */
  private View searchToolbarView;

  private View micSearchView;

  private View qrSearchView;

  private View hongbaoButtonView;

  @UiThread
  public LapinFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.main_appbar = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'main_appbar'", AppBarLayout.class);
    target.ctl_main = Utils.findRequiredViewAsType(source, R.id.ctl_main, "field 'ctl_main'", MyCollapsingToolbarLayout.class);
    target.vp_slider = Utils.findRequiredViewAsType(source, R.id.vp_slider, "field 'vp_slider'", ListPaper.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.rg_indicator, "field 'indicatorView'", RadioGroup.class);
    // The view is looked up untyped so that a missing id reports both the field and the
    // openSearchView handler. castView then fails if the view is not a Toolbar.
    view = Utils.findRequiredView(source, R.id.main_toolbar, "field 'main_toolbar' and method 'openSearchView'");
    target.main_toolbar = Utils.castView(view, R.id.main_toolbar, "field 'main_toolbar'", Toolbar.class);
    searchToolbarView = view;
    // The listener captures target, so this view keeps the fragment alive until unbind clears the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSearchView();
      }
    });
    target.srl_refresh_tool = Utils.findRequiredViewAsType(source, R.id.srl_refresh_tool, "field 'srl_refresh_tool'", SwipeRefreshLayout.class);
    target.rcv_main = Utils.findRequiredViewAsType(source, R.id.rcv_main, "field 'rcv_main'", RecyclerView.class);
    target.rl_float_navbar = Utils.findRequiredViewAsType(source, R.id.rl_float_navbar, "field 'rl_float_navbar'", RelativeLayout.class);
    target.rcv_main_nav = Utils.findRequiredViewAsType(source, R.id.rcv_main_nav, "field 'rcv_main_nav'", RecyclerView.class);
    target.ib_searchBtn = Utils.findRequiredViewAsType(source, R.id.ib_searchBtn, "field 'ib_searchBtn'", ImageButton.class);
    target.tv_hot_search_word = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_word, "field 'tv_hot_search_word'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_mic, "field 'ib_mic' and method 'OnMicSearchClick'");
    target.ib_mic = Utils.castView(view, R.id.ib_mic, "field 'ib_mic'", ImageButton.class);
    micSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnMicSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_qr, "field 'ib_qr' and method 'OnQrSearchClick'");
    target.ib_qr = Utils.castView(view, R.id.ib_qr, "field 'ib_qr'", ImageButton.class);
    qrSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnQrSearchClick();
      }
    });
    // Bound without a cast, so the field accepts any view type found under this id.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    // The floating button is cast to ImageView. Like the other three clickable views, its listener
    // calls back into target, here through OnHongbaoClick.
    view = Utils.findRequiredView(source, R.id.btn_float_btn, "field 'btn_float_btn' and method 'OnHongbaoClick'");
    target.btn_float_btn = Utils.castView(view, R.id.btn_float_btn, "field 'btn_float_btn'", ImageView.class);
    hongbaoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnHongbaoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first call, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All sixteen fields are cleared so the fragment no longer references these views once they
    // are discarded.
    target.main_appbar = null;
    target.ctl_main = null;
    target.vp_slider = null;
    target.indicatorView = null;
    target.main_toolbar = null;
    target.srl_refresh_tool = null;
    target.rcv_main = null;
    target.rl_float_navbar = null;
    target.rcv_main_nav = null;
    target.ib_searchBtn = null;
    target.tv_hot_search_word = null;
    target.ib_mic = null;
    target.ib_qr = null;
    target.v_statusBar_placeholder = null;
    target.ll_loading = null;
    target.btn_float_btn = null;

    // Each listener is detached before its reference is dropped. Otherwise the view would keep the
    // fragment reachable through the captured target.
    searchToolbarView.setOnClickListener(null);
    searchToolbarView = null;
    micSearchView.setOnClickListener(null);
    micSearchView = null;
    qrSearchView.setOnClickListener(null);
    qrSearchView = null;
    hongbaoButtonView.setOnClickListener(null);
    hongbaoButtonView = null;

    // Cleared last, so any repeated unbind is rejected by the check above.
    this.target = null;
  }
}
