/*
 * Binds LapinMallFragment's view fields to an inflated layout and connects three click handlers,
 * then undoes all of it in unbind. The constructor looks up each id in the source view, fails when
 * a required view is missing or has the wrong type, assigns the field on target, and attaches
 * debouncing listeners for the mic, cart and toolbar that call the fragment's methods. The three
 * clickable views are kept so unbind can remove their listeners. unbind also nulls every bound
 * field and the target, so a second call throws.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;

public class LapinMallFragment_ViewBinding<T extends LapinMallFragment> implements Unbinder {
  protected T target;

  /**
   * micView, cartView and toolbarView are kept only so unbind can remove their click listeners.
   */
  private View micView;

  private View cartView;

  private View toolbarView;

  @UiThread
  public LapinMallFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.ib_searchBtn = Utils.findRequiredViewAsType(source, R.id.ib_searchBtn, "field 'ib_searchBtn'", ImageButton.class);
    target.tv_hot_search_word = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_word, "field 'tv_hot_search_word'", TextView.class);
    // One lookup serves both the ib_mic field and its click handler; the description names both
    // for the failure message.
    view = Utils.findRequiredView(source, R.id.ib_mic, "field 'ib_mic' and method 'OnMicSearchClick'");
    target.ib_mic = Utils.castView(view, R.id.ib_mic, "field 'ib_mic'", ImageButton.class);
    micView = view;
    // A debouncing listener ignores a repeat click that arrives before the earlier one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnMicSearchClick();
      }
    });
    target.ll_search_bar = Utils.findRequiredViewAsType(source, R.id.ll_search_bar, "field 'll_search_bar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_more, "field 'ib_more' and method 'onBtnCart'");
    target.ib_more = Utils.castView(view, R.id.ib_more, "field 'ib_more'", ImageButton.class);
    cartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCart();
      }
    });
    target.tv_cart_count = Utils.findRequiredViewAsType(source, R.id.tv_cart_count, "field 'tv_cart_count'", TextView.class);
    target.ctl_main = Utils.findRequiredViewAsType(source, R.id.ctl_main, "field 'ctl_main'", MyCollapsingToolbarLayout.class);
    target.main_appbar = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'main_appbar'", AppBarLayout.class);
    target.rcv_mall = Utils.findRequiredViewAsType(source, R.id.rcv_mall, "field 'rcv_mall'", MyRecyclerView.class);
    target.srl_refresh_tool = Utils.findRequiredViewAsType(source, R.id.srl_refresh_tool, "field 'srl_refresh_tool'", SwipeRefreshLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    // main_toolbar has no field on the fragment; it is looked up only to attach the search click.
    view = Utils.findRequiredView(source, R.id.main_toolbar, "method 'openSearchView'");
    toolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearchView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.v_statusBar_placeholder = null;
    target.ib_searchBtn = null;
    target.tv_hot_search_word = null;
    target.ib_mic = null;
    target.ll_search_bar = null;
    target.ib_more = null;
    target.tv_cart_count = null;
    target.ctl_main = null;
    target.main_appbar = null;
    target.rcv_mall = null;
    target.srl_refresh_tool = null;
    target.ll_loading = null;

    // Removing the listeners stops the views from holding on to this binding and, through it, the
    // fragment.
    micView.setOnClickListener(null);
    micView = null;
    cartView.setOnClickListener(null);
    cartView = null;
    toolbarView.setOnClickListener(null);
    toolbarView = null;

    this.target = null;
  }
}
