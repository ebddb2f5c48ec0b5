/*
 * Connects the discount screen's status bar placeholder, toolbar, tabs, app bar and pager to the
 * fields of a DiscountCenterActivity. `unbind()` clears the same fields. Both run on the UI
 * thread, and `unbind()` works once.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.views.LockableViewPaper;

public class DiscountCenterActivity_ViewBinding<T extends DiscountCenterActivity> implements Unbinder {
    protected T target;

    @UiThread
    public DiscountCenterActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each required lookup throws when its id is missing or the view has the wrong type, so
        // the layout must contain all five.
        target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", LockableViewPaper.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Reached on a second `unbind()`, because the first one nulled `target`.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.v_statusBar_placeholder = null;
        target.toolbar = null;
        target.tabLayout = null;
        target.appBar = null;
        target.viewPager = null;

        // Dropping the target last arms the guard above for any later call.
        this.target = null;
    }
}
