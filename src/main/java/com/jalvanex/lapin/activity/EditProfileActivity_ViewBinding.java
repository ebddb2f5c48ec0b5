/*
 * Connects the profile editing screen's app bar and toolbar to the fields of an
 * EditProfileActivity. `unbind()` nulls them and releases the target, so a second call throws.
 * Both run on the UI thread.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class EditProfileActivity_ViewBinding<T extends EditProfileActivity> implements Unbinder {
    protected T target;

    @UiThread
    public EditProfileActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A required lookup throws when the id is missing or the view has another type.
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.appBar = null;
        target.toolbar = null;

        // Dropping the target makes any further `unbind()` call fail at the null check.
        this.target = null;
    }
}
