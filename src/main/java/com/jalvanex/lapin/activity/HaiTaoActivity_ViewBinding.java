/*
 * Binds the views of a HaiTaoActivity layout into the activity's fields and sends taps on the
 * floating top button to the activity's onClick. The constructor finds each view by id in the
 * given source view, casts it to the field's type and assigns it. unbind undoes this: it nulls
 * those fields, removes the button's click listener and clears the target, so each binding can be
 * unbound only once.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;
import com.jalvanex.lapin.views.ListPaper;

public class HaiTaoActivity_ViewBinding<T extends HaiTaoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.fab_top so that unbind can still detach the click listener after the
   * target's fields have been cleared.
   */
  private View fabView;

  @UiThread
  public HaiTaoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.ll_toolbar_container = Utils.findRequiredViewAsType(source, R.id.ll_toolbar_container, "field 'll_toolbar_container'", LinearLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ctl_haitao = Utils.findRequiredViewAsType(source, R.id.ctl_haitao, "field 'ctl_haitao'", MyCollapsingToolbarLayout.class);
    target.vp_slider = Utils.findRequiredViewAsType(source, R.id.vp_slider, "field 'vp_slider'", ListPaper.class);
    target.rl_slide_container = Utils.findRequiredViewAsType(source, R.id.rl_slide_container, "field 'rl_slide_container'", RelativeLayout.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.rg_indicator, "field 'indicatorView'", RadioGroup.class);
    target.tl_category = Utils.findRequiredViewAsType(source, R.id.tl_category, "field 'tl_category'", TabLayout.class);
    target.vp_list = Utils.findRequiredViewAsType(source, R.id.vp_list, "field 'vp_list'", ViewPager.class);
    // One lookup serves both the field and the click listener, and the description string names
    // both so that an error for a missing view says which field and method needed it.
    View view = Utils.findRequiredView(source, R.id.fab_top, "field 'fab_top' and method 'onClick'");
    target.fab_top = Utils.castView(view, R.id.fab_top, "field 'fab_top'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener suppresses rapid repeated taps, so a burst of taps reaches onClick
    // once instead of several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here rather than touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_toolbar_container = null;
    target.appBar = null;
    target.toolbar = null;
    target.ctl_haitao = null;
    target.vp_slider = null;
    target.rl_slide_container = null;
    target.indicatorView = null;
    target.tl_category = null;
    target.vp_list = null;
    target.fab_top = null;

    fabView.setOnClickListener(null);
    fabView = null;

    // Cleared last so that any later unbind call fails the check above.
    this.target = null;
  }
}
