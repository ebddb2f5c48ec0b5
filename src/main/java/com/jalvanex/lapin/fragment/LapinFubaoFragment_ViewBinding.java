/*
 * Connects LapinFubaoFragment's annotated fields and click handlers to views in the inflated
 * layout, and undoes that on unbind. The constructor looks up each required id, casts it to the
 * field's type, and attaches debounced click listeners that call the fragment's handler methods.
 * The clicked views are kept so unbind can detach those listeners later. unbind nulls each bound
 * field and the target, so it can run only once per binding; a second call throws.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;

/**
 * The generic target type also lets subclasses of the fragment use this binding.
 */
public class LapinFubaoFragment_ViewBinding<T extends LapinFubaoFragment> implements Unbinder {
  protected T target;

  private View mainToolbarView;

  private View micButtonView;

  private View moreButtonView;

  private View toggleCatView;

  @UiThread
  public LapinFubaoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing id fails at bind time with an error that quotes the given description, not later
    // as a null field.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    target.main_appbar = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'main_appbar'", AppBarLayout.class);
    target.ctl_main = Utils.findRequiredViewAsType(source, R.id.ctl_main, "field 'ctl_main'", MyCollapsingToolbarLayout.class);
    // One lookup serves both the field and the click handler, so the description names both.
    View view = Utils.findRequiredView(source, R.id.main_toolbar, "field 'main_toolbar' and method 'openSearchView'");
    target.main_toolbar = Utils.castView(view, R.id.main_toolbar, "field 'main_toolbar'", Toolbar.class);
    mainToolbarView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap opens the search
    // screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearchView();
      }
    });
    target.ib_searchBtn = Utils.findRequiredViewAsType(source, R.id.ib_searchBtn, "field 'ib_searchBtn'", ImageButton.class);
    target.tv_hot_search_word = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_word, "field 'tv_hot_search_word'", TextView.class);
    View view1 = Utils.findRequiredView(source, R.id.ib_mic, "field 'ib_mic' and method 'OnMicSearchClick'");
    target.ib_mic = Utils.castView(view1, R.id.ib_mic, "field 'ib_mic'", ImageButton.class);
    micButtonView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnMicSearchClick();
      }
    });
    View view2 = Utils.findRequiredView(source, R.id.ib_more, "field 'ib_more' and method 'OnQrSearchClick'");
    target.ib_more = Utils.castView(view2, R.id.ib_more, "field 'ib_more'", ImageButton.class);
    moreButtonView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnQrSearchClick();
      }
    });
    target.rl_tab = Utils.findRequiredViewAsType(source, R.id.rl_tab, "field 'rl_tab'", RelativeLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    View view3 = Utils.findRequiredView(source, R.id.ib_toggle_cat, "field 'ib_toggle_cat' and method 'onToggleCustomPannel'");
    target.ib_toggle_cat = Utils.castView(view3, R.id.ib_toggle_cat, "field 'ib_toggle_cat'", ImageButton.class);
    toggleCatView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleCustomPannel();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.sv_filter_pannel = Utils.findRequiredViewAsType(source, R.id.sv_filter_pannel, "field 'sv_filter_pannel'", ViewGroup.class);
    target.tv_filter_tip = Utils.findRequiredViewAsType(source, R.id.tv_filter_tip, "field 'tv_filter_tip'", TextView.class);
    target.tv_custom_all = Utils.findRequiredViewAsType(source, R.id.tv_custom_all, "field 'tv_custom_all'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run; throwing here stops listeners being detached
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.v_statusBar_placeholder = null;
    target.ll_loading = null;
    target.main_appbar = null;
    target.ctl_main = null;
    target.main_toolbar = null;
    target.ib_searchBtn = null;
    target.tv_hot_search_word = null;
    target.ib_mic = null;
    target.ib_more = null;
    target.rl_tab = null;
    target.mTabLayout = null;
    target.ib_toggle_cat = null;
    target.mViewPager = null;
    target.sv_filter_pannel = null;
    target.tv_filter_tip = null;
    target.tv_custom_all = null;

    // Clearing the listeners drops the anonymous classes that hold the target, so the views no
    // longer reference the fragment after unbinding.
    mainToolbarView.setOnClickListener(null);
    mainToolbarView = null;
    micButtonView.setOnClickListener(null);
    micButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    toggleCatView.setOnClickListener(null);
    toggleCatView = null;

    this.target = null;
  }
}
