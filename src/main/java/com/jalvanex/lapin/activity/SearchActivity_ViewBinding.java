/*
 * Connects a search screen's layout to a SearchActivity. The constructor looks up each required
 * view by id in source, stores it in the target's fields, and wires three click targets to the
 * activity's handlers. unbind() reverses this by clearing the fields, detaching the listeners and
 * dropping the target. Construct once and unbind once, because a second unbind throws.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.FilterBarSupportLayout;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;

/**
 * The type parameter lets the same binder fill the fields of a SearchActivity subclass.
 */
public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null is the marker that the bindings were already
   * cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can detach its listener, since the activity gets no field for the toolbar.
   */
  private View mainToolbarView;

  private View micButtonView;

  private View qrButtonView;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup fails with the quoted name in its message when the id is missing from source or
    // the view is not of the given class.
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", FilterBarSupportLayout.class);
    target.ctl_main = Utils.findRequiredViewAsType(source, R.id.ctl_main, "field 'ctl_main'", MyCollapsingToolbarLayout.class);
    target.main_appbar = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'main_appbar'", AppBarLayout.class);
    target.tl_search = Utils.findRequiredViewAsType(source, R.id.tl_search, "field 'tl_search'", TabLayout.class);
    target.vp_search = Utils.findRequiredViewAsType(source, R.id.vp_search, "field 'vp_search'", ViewPager.class);
    target.tv_hot_search_word = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_word, "field 'tv_hot_search_word'", TextView.class);
    // Bound with no class check, so any view type with this id is accepted.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    View view;
    view = Utils.findRequiredView(source, R.id.main_toolbar, "method 'openSearchView'");
    mainToolbarView = view;
    // Debouncing drops a click that arrives right after another, so a double tap opens the search
    // view only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openSearchView();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_mic, "method 'OnMicSearchClick'");
    micButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnMicSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_qr, "method 'OnQrSearchClick'");
    qrButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnQrSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind lands here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_main = null;
    target.ctl_main = null;
    target.main_appbar = null;
    target.tl_search = null;
    target.vp_search = null;
    target.tv_hot_search_word = null;
    target.v_statusBar_placeholder = null;

    // Listeners are removed before the fields are dropped, so the views no longer hold anonymous
    // listeners that reference the old activity.
    mainToolbarView.setOnClickListener(null);
    mainToolbarView = null;
    micButtonView.setOnClickListener(null);
    micButtonView = null;
    qrButtonView.setOnClickListener(null);
    qrButtonView = null;

    // Cleared last, after every field and listener, so the guard above only trips once cleanup is
    // done.
    this.target = null;
  }
}
