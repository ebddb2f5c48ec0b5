/*
 * Binds a FubaoFragment to its inflated layout by looking up fifteen views under source by
 * resource id and storing each in the matching field of target. Three of those views also get
 * debounced click listeners that call the fragment's mic, QR and open-search handlers. unbind
 * reverses the work: it nulls the fifteen fields, detaches the three listeners and drops target. A
 * binding is therefore used once: build it after the layout exists, and unbind it exactly once
 * when those views are discarded.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;
import com.jalvanex.lapin.views.ListPaper;

/**
 * The class writes target's fields directly, so those fields in FubaoFragment must be visible to
 * this package. T lets subclasses of the fragment be bound through this class.
 */
public class FubaoFragment_ViewBinding<T extends FubaoFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the same view as target.ib_mic so unbind can still detach its listener after that typed
   * field has been nulled.
   */
  private View micSearchView;

  private View qrSearchView;

  private View searchToolbarView;

  @UiThread
  public FubaoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a typed field and a listener. It is fetched untyped
    // first so that a missing id fails with a message naming both the field and the handler, and
    // only then cast.
    View view;
    target.ib_searchBtn = Utils.findRequiredViewAsType(source, R.id.ib_searchBtn, "field 'ib_searchBtn'", ImageButton.class);
    target.tv_hot_search_word = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_word, "field 'tv_hot_search_word'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_mic, "field 'ib_mic' and method 'OnMicSearchClick'");
    target.ib_mic = Utils.castView(view, R.id.ib_mic, "field 'ib_mic'", ImageButton.class);
    micSearchView = view;
    // The anonymous listener captures target, so the view keeps the fragment reachable until
    // unbind removes the listener. DebouncingOnClickListener ignores further clicks until a
    // runnable it posts to the view re-enables it.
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
    // No type check is made here, so any view under this id is accepted and the field only has to
    // hold a View.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.main_appbar = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'main_appbar'", AppBarLayout.class);
    target.ctl_main = Utils.findRequiredViewAsType(source, R.id.ctl_main, "field 'ctl_main'", MyCollapsingToolbarLayout.class);
    target.rl_slide_container = Utils.findRequiredViewAsType(source, R.id.rl_slide_container, "field 'rl_slide_container'", RelativeLayout.class);
    target.toolbar_placeholder = Utils.findRequiredView(source, R.id.toolbar_placeholder, "field 'toolbar_placeholder'");
    target.vp_slider = Utils.findRequiredViewAsType(source, R.id.vp_slider, "field 'vp_slider'", ListPaper.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.rg_indicator, "field 'indicatorView'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.main_toolbar, "field 'main_toolbar' and method 'openSearchView'");
    target.main_toolbar = Utils.castView(view, R.id.main_toolbar, "field 'main_toolbar'", Toolbar.class);
    searchToolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSearchView();
      }
    });
    target.heightFixView = Utils.findRequiredView(source, R.id.heightFix, "field 'heightFixView'");
    target.tl_category = Utils.findRequiredViewAsType(source, R.id.tl_category, "field 'tl_category'", TabLayout.class);
    target.vp_list = Utils.findRequiredViewAsType(source, R.id.vp_list, "field 'vp_list'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null at its end, so a second call fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ib_searchBtn = null;
    target.tv_hot_search_word = null;
    target.ib_mic = null;
    target.ib_qr = null;
    target.v_statusBar_placeholder = null;
    target.main_appbar = null;
    target.ctl_main = null;
    target.rl_slide_container = null;
    target.toolbar_placeholder = null;
    target.vp_slider = null;
    target.indicatorView = null;
    target.main_toolbar = null;
    target.heightFixView = null;
    target.tl_category = null;
    target.vp_list = null;

    // Listeners are removed through the kept references because the typed fields on target are
    // already null. This breaks the view-to-fragment link each listener holds.
    micSearchView.setOnClickListener(null);
    micSearchView = null;
    qrSearchView.setOnClickListener(null);
    qrSearchView = null;
    searchToolbarView.setOnClickListener(null);
    searchToolbarView = null;

    this.target = null;
  }
}
